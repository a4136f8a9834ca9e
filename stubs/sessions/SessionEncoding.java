// Stand-in for the Firebase sessions SDK's event encoding (SessionEvents.SESSION_EVENT_ENCODER), which
// no registry serves.
package sessions;

import encoding.JsonEncoder;

/** The encoder that turns session events into JSON for the transport. */
public final class SessionEncoding {

    public static final JsonEncoder encoder = new JsonEncoder();
}
