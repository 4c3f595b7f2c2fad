package com.cyvolio.common.member;

/** High-speed capacity as the listener methods with a task cookie receive it. */
public class XLHspeedCapacity extends xl_hspeed_capacity {
}
