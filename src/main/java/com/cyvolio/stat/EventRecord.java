/*
 * Holds one row read by EventDatabase.findRecord: the key in name, column b in content and column
 * c in time.
 */
package com.cyvolio.stat;

final class EventRecord {
    final EventDatabase dm;
    public long     time;      // ts
    public String     content;   // VALUE
    public String     name;

    public EventRecord(EventDatabase dm, long time, String name, String content) {
        this.dm = dm;
        this.time = time;
        this.name = name;
        this.content = content;
    }
}
