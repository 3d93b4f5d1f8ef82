/*
 * Keeps the given SAM-with-receiver resolvers along with a value cache created from the storage
 * manager.
 */
package app.resolution;

import checks.ParameterChecks;

import storage.StorageManager;
import storage.ValueCache;

public final class SamResolverRegistry implements SamResolverSource {
    private final ValueCache cachedResolver;
    private final Iterable resolvers;

    public SamResolverRegistry(StorageManager storageManager, Iterable samWithReceiverResolvers) {
        // Both checks run before any field is assigned, so a null argument fails construction
        // before createCache is reached.
        ParameterChecks.checkNotNull(storageManager, "storageManager");
        ParameterChecks.checkNotNull(samWithReceiverResolvers, "samWithReceiverResolvers");
        this.resolvers = samWithReceiverResolvers;
        this.cachedResolver = storageManager.createCache();
    }
}
