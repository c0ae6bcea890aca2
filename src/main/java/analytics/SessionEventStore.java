/*
 * Keeps event records in memory for one store instance, tagged with a random UUID session id
 * created at construction. Lookups and saves use the same name.category key, so a record saved
 * once is found again by its name and category.
 */
package analytics;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SessionEventStore extends com.telriro.blytics.EventStore {

    public final String sessionId;

    /**
     * Keyed by EventRecord.joinName, the same key find looks up. save replaces any record with the same
     * full name.
     */
    public Map<String, EventRecord> events = new HashMap<>();
    public final boolean debugMode;

    public SessionEventStore(boolean debugMode) {
        this.debugMode = debugMode;
        sessionId = UUID.randomUUID().toString();
    }

    @Override
    public EventRecord find(String name, String category) {
        return events.get(EventRecord.joinName(name, category));
    }

    @Override
    public EventRecord findMatching(EventRecord attempt) {
        return find(attempt.getName(), attempt.getCategory());
    }

    @Override
    public void save(EventRecord event) {
        events.put(event.getFullName(), event);
    }

    public String getSessionId() {
        return sessionId;
    }

    public boolean isDebugMode() {
        return debugMode;
    }
}
