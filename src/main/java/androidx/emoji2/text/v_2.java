package androidx.emoji2.text;

/** Remote-config settings handed to the client at start-up, in seconds. */
public final class v_2 {
    /** Fetch timeout. */
    public long a;
    /** Minimum interval between fetches. */
    public long b;
}
