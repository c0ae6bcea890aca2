/*
 * Holds one event's name, category and priority, with a mutable count; each change to the count
 * records the current time.
 */
package analytics;

import android.text.TextUtils;

public class EventRecord {
    public int count;
    public final int priority;
    public long timestamp;
    public final String category;
    public final String name;


    public EventRecord(String name, String category, int priority) {
        this.name = name;
        this.category = category;
        this.priority = priority;
    }

    /**
     * Builds the lookup key: joinName("screen", "open") gives "screen.open", while a null or empty
     * name gives just "open" with no leading dot.
     */
    public static String joinName(String name, String category) {
        StringBuilder result = new StringBuilder();
        if (!TextUtils.isEmpty(name)) {
            result.append(name);
            result.append(".");
        }
        result.append(category);
        return result.toString();
    }

    public String getName() {
        return name;
    }

    public String getFullName() {
        return joinName(name, category);
    }

    public String getCategory() {
        return category;
    }

    public int getPriority() {
        return priority;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getCount() {
        return count;
    }

    /**
     * Records the time before incrementing and returns the new count, so a record at 0 returns 1.
     */
    public int increment() {
        this.timestamp = System.currentTimeMillis();
        return ++count;
    }

    public void setCount(int count) {
        this.timestamp = System.currentTimeMillis();
        this.count = count;
    }
}
