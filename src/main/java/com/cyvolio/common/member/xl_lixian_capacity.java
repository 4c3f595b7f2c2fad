package com.cyvolio.common.member;

/** Offline (lixian) space of the user, in bytes. */
public class xl_lixian_capacity {
    public long total_capacity;
    public long used_capacity;
}
