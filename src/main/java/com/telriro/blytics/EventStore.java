package com.telriro.blytics;

import analytics.EventRecord;

/** A store of event counters: looks a record up by name and category, or by another record's, and keeps a record. */
public abstract class EventStore {

    public abstract EventRecord find(String name, String category);

    public abstract EventRecord findMatching(EventRecord record);

    public abstract void save(EventRecord record);
}
