// Stand-in for Room's FrameworkSQLiteOpenHelper.DBRefHolder (androidx.sqlite), as this app uses it.
package holders;

/** Holds the wrapper last made for a database, so the same database gets the same wrapper. */
public class RefHolder {

    public Object cached;
}
