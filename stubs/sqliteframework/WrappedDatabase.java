// Stand-in for androidx.sqlite's FrameworkSQLiteDatabase, as this app uses it.
package sqliteframework;

import android.database.sqlite.SQLiteDatabase;

/** The wrapper over an Android SQLiteDatabase that the support helpers hand out. */
public class WrappedDatabase {

    /**
     * This wrapper offers none of androidx's query or transaction methods.
     */
    public final SQLiteDatabase database;

    public WrappedDatabase(SQLiteDatabase database) {
        this.database = database;
    }
}
