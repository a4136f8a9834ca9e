// Stand-in for androidx.sqlite's SupportSQLiteOpenHelper, as this app uses it.
package sqlitehelper;

import sqliteframework.WrappedDatabase;

/** Opens one database by name, creating or upgrading it through its Callback. */
public interface DatabaseHelper {

    /** Opens the database for writing (creating or upgrading it first when needed). */
    WrappedDatabase getWritableDatabase();

    /** What a helper calls when it creates, upgrades or opens its database. */
    abstract class Callback {

        /**
         * Unlike androidx's Callback, this one has no onConfigure, onDowngrade or onCorruption
         * hooks.
         */
        public final int version;

        public Callback(int version) {
            this.version = version;
        }

        public abstract void onCreate(WrappedDatabase db);

        public abstract void onUpgrade(WrappedDatabase db, int oldVersion, int newVersion);

        public abstract void onOpen(WrappedDatabase db);
    }
}
