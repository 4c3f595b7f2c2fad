/*
 * Pairs a fetched EventRecord with the EventDatabase it was read from.
 */
package com.cyvolio.stat;

final class DumpResult {
    final EventDatabase dm;
    public final EventRecord record;

    public DumpResult(EventDatabase dm, EventRecord record) {
        this.dm = dm;
        this.record = record;
    }

}
