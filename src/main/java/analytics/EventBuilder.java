/*
 * Collects an event's string properties in a Bundle, plus lists of records, pairs and labels,
 * under one fixed name, with setters that return the builder for chaining. Each record made by
 * addEntry carries the builder's name. The copy constructor starts a new builder from an existing
 * builder's contents.
 */
package analytics;

import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class EventBuilder {

    public final String name;
    public final Bundle extras = new Bundle();
    public final List<EventRecord> entries = new ArrayList<>();
    public final List<Pair<String,EventRecord>> pairs = new ArrayList<>();
    public final List<Label> labels = new ArrayList<>();
    public final boolean enabled;

    public EventBuilder(String name) {
        this.name = name;
        this.enabled = true;
    }

    public EventBuilder(String name, boolean enabled) {
        this.name = name;
        this.enabled = enabled;
    }

    /**
     * Copies the bundle mappings and list elements into fresh containers, so adding to the copy
     * leaves the source unchanged, but the EventRecord and Label objects themselves are shared by
     * both builders.
     */
    public EventBuilder(EventBuilder clone) {
        this.name = clone.name;
        this.enabled = clone.enabled;
        this.extras.putAll(clone.extras);
        this.entries.addAll(clone.entries);
        this.pairs.addAll(clone.pairs);
        this.labels.addAll(clone.labels);
    }

    public static EventBuilder copyOf(EventBuilder builder) {
        return new EventBuilder(builder);
    }

    public EventBuilder addEntry(String category, int priority) {
        entries.add(new EventRecord(this.name, category, priority));
        return this;
    }

    public List<EventRecord> getEntries() {
        return entries;
    }

    public String getName() {
        return name;
    }

    /**
     * Any type is stored as text, so putValue("count", 5) stores "5".
     */
    public <T> EventBuilder putValue(String property, T value) {
        return putString(property, String.valueOf(value));
    }

    public EventBuilder putString(String property, String value) {
        // String.valueOf turns a null value into the text "null" instead of storing null.
        extras.putString(property, String.valueOf(value));
        return this;
    }

    public Bundle getExtras() {
        return extras;
    }

    public List<Pair<String, EventRecord>> getPairs() {
        return pairs;
    }

    public List<Label> getLabels() {
        return labels;
    }


    public boolean isEnabled() {
        return enabled;
    }
}
