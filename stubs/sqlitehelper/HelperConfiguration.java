// Stand-in for androidx.sqlite's SupportSQLiteOpenHelper.Configuration, as this app uses it.
package sqlitehelper;

import android.content.Context;

/** What a HelperFactory needs to make a DatabaseHelper. */
public class HelperConfiguration {

    public final Context context;
    /** The database name, or null for an in-memory database. */
    public final String name;
    public final DatabaseHelper.Callback callback;
    /** Keeps the database file in the no-backup directory. */
    public final boolean useNoBackupDirectory;
    /** Lets the helper delete a database that cannot be opened and start a new one. */
    public final boolean allowDataLossOnRecovery;

    public HelperConfiguration(Context context, String name, DatabaseHelper.Callback callback,
            boolean useNoBackupDirectory, boolean allowDataLossOnRecovery) {
        this.context = context;
        this.name = name;
        this.callback = callback;
        this.useNoBackupDirectory = useNoBackupDirectory;
        this.allowDataLossOnRecovery = allowDataLossOnRecovery;
    }
}
