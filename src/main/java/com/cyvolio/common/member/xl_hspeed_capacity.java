package com.cyvolio.common.member;

/** High-speed channel capacity of the user, in bytes. */
public class xl_hspeed_capacity {
    public long total_capacity;
    public long used_capacity;
}
