package com.cyvolio.cloud.device;

/** One phone contact: the name shown and the phone number. */
public final class ContactInfo {
    public final String name;
    public final String phone;

    public ContactInfo(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }
}
