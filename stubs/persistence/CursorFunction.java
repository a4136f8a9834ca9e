// Stand-in for the Firebase transport runtime's cursor Function (SQLiteEventStore), which the
// runtime keeps package-private.
package persistence;

/** Reads a value from a database cursor positioned on a row. */
public interface CursorFunction {
    Object apply(Object cursor);
}
