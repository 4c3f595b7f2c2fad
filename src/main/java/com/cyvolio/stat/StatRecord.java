/*
 * Plain mutable holder for a typed name and value pair.
 */
package com.cyvolio.stat;

public final class StatRecord {
    public int       type;
    public String    name;
    public String    value;
}
