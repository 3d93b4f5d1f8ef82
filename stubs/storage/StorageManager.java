// Stand-in for the outside storage manager that SamResolverRegistry creates its cache from.
package storage;

public class StorageManager {
    public ValueCache createCache() {
        return new ValueCache();
    }
}
