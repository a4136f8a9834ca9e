// Stand-in for androidx.sqlite's SupportSQLiteOpenHelper.Factory, as this app uses it.
package sqlitehelper;

/** Makes the DatabaseHelper for a configuration. */
public interface HelperFactory {
    DatabaseHelper createInstance(HelperConfiguration configuration);
}
