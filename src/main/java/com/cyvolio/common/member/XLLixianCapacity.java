package com.cyvolio.common.member;

/** Offline space as the listener methods with a task cookie receive it. */
public class XLLixianCapacity extends xl_lixian_capacity {
}
