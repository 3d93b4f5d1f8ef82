// Stand-in for the outside cache type that StorageManager creates; nothing reads from it.
package storage;

public class ValueCache {
}
