// Stand-in for androidx.sqlite's FrameworkSQLiteOpenHelper, as this app uses it.
package sqliteframework;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import app.actions.AppActions;
import holders.RefHolder;

import java.io.File;

import sqlitehelper.DatabaseHelper;

/**
 * A DatabaseHelper on Android's SQLiteOpenHelper: it opens the named database (in the no-backup
 * directory when asked) and calls the callback on create, upgrade and open. A database that cannot
 * be opened is deleted and made again when data loss is allowed.
 */
public class WrappedOpenHelper implements DatabaseHelper {

    private final Context context;
    private final String path;
    private final boolean allowDataLossOnRecovery;
    private final RefHolder refHolder = new RefHolder();
    private final SQLiteOpenHelper helper;

    public WrappedOpenHelper(Context context, String name, DatabaseHelper.Callback callback,
            boolean useNoBackupDirectory, boolean allowDataLossOnRecovery) {
        this.context = context;
        this.allowDataLossOnRecovery = allowDataLossOnRecovery;
        path = name != null && useNoBackupDirectory
                ? new File(context.getNoBackupFilesDir(), name).getAbsolutePath()
                : name;
        // Only create, upgrade and open reach the callback here. A downgrade falls to
        // SQLiteOpenHelper's default onDowngrade, which throws SQLiteException. androidx instead
        // forwards onConfigure and onDowngrade to the callback.
        helper = new SQLiteOpenHelper(context, path, null, callback.version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                callback.onCreate(wrap(db));
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                callback.onUpgrade(wrap(db), oldVersion, newVersion);
            }

            @Override
            public void onOpen(SQLiteDatabase db) {
                callback.onOpen(wrap(db));
            }
        };
    }

    @Override
    public WrappedDatabase getWritableDatabase() {
        try {
            return wrap(helper.getWritableDatabase());
        } catch (SQLiteException e) {
            if (!allowDataLossOnRecovery || path == null) {
                throw e;
            }
            context.deleteDatabase(path);
            return wrap(helper.getWritableDatabase());
        }
    }

    /** The wrapper for this database: the cached one while the database stays the same. */
    private WrappedDatabase wrap(SQLiteDatabase db) {
        return AppActions.getOrCreateSupportDb(refHolder, db);
    }
}
