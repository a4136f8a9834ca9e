// Stand-in for the support library's menu-presenter host, the type AppActions' second constructor takes.
package host;

/** What can host an AppActions; AppActions keeps nothing from it. */
public interface ActionHost {
}
