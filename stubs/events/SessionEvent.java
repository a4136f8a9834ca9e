// Stand-in for the Firebase sessions SDK's SessionEvent, which no registry serves.
package events;

/** One session event, as the sessions SDK sends it. */
public class SessionEvent {

    public final String eventType;
    public final String sessionId;
    public final int sessionIndex;
    public final long eventTimestampUs;

    public SessionEvent(String eventType, String sessionId, int sessionIndex, long eventTimestampUs) {
        this.eventType = eventType;
        this.sessionId = sessionId;
        this.sessionIndex = sessionIndex;
        this.eventTimestampUs = eventTimestampUs;
    }
}
