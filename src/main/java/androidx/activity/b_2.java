package androidx.activity;

/** One step of a back gesture: how far it has gone (0 to 1) and the edge it started from. */
public final class b_2 {

    public static final int EDGE_LEFT = 0;
    public static final int EDGE_RIGHT = 1;

    public final float progress;
    public final int swipeEdge;

    public b_2(float progress, int swipeEdge) {
        this.progress = progress;
        this.swipeEdge = swipeEdge;
    }
}
