// Stand-in for the Firebase sessions SDK's default settings object, which no registry serves.
package sessions;

/** The sessions SDK's defaults (a Kotlin object): one instance. */
public enum Defaults {
    INSTANCE
}
