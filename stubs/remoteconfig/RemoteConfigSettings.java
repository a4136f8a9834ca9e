// Stand-in for Firebase Remote Config's settings builder (FirebaseRemoteConfigSettings.Builder).
package remoteconfig;

/** Remote-config settings handed to the client at start-up, in seconds. */
public final class RemoteConfigSettings {
    public long fetchTimeoutInSeconds;
    public long minimumFetchIntervalInSeconds;
}
