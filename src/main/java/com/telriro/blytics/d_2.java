package com.telriro.blytics;

import analytics.EventRecord;

/** A store of event counters: looks a record up by name and category, or by another record's, and keeps a record. */
public abstract class d_2 {

    public abstract EventRecord a(String name, String category);

    public abstract EventRecord b(EventRecord record);

    public abstract void g(EventRecord record);
}
