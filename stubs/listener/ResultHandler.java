package listener;

/** Stand-in for the ads SDK's reward and "ad finished" callbacks: the action to run. */
public interface ResultHandler {
    void execute();
}
