// Stand-in for the Firebase transport runtime's cursor Function (SQLiteEventStore), which no registry serves.
package persistence;

/** Reads a value from a database cursor positioned on a row. */
public interface CursorFunction {
    Object apply(Object cursor);
}
