/*
 * Counts calls to StorageManager.createCache through an anonymous subclass to check that the
 * registry makes exactly one cache, and that null arguments throw a NullPointerException whose
 * message ends with the parameter name.
 */
package app.resolution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Collections;

import org.junit.Test;

import storage.StorageManager;
import storage.ValueCache;

public class SamResolverRegistryTest {
    private int caches;

    private final StorageManager storageManager = new StorageManager() {
        @Override
        public ValueCache createCache() {
            caches++;
            return super.createCache();
        }
    };

    @Test
    public void createsOneCache() {
        new SamResolverRegistry(storageManager, Collections.emptyList());
        assertEquals(1, caches);
    }

    @Test
    public void nullArgumentsFailNamingTheParameterBeforeAnyCache() {
        try {
            new SamResolverRegistry(null, Collections.emptyList());
            fail();
        } catch (NullPointerException e) {
            // Only the end of the message is checked, so any text before the name passes.
            assertTrue(e.getMessage().endsWith("storageManager"));
        }
        try {
            new SamResolverRegistry(storageManager, null);
            fail();
        } catch (NullPointerException e) {
            assertTrue(e.getMessage().endsWith("samWithReceiverResolvers"));
        }
        // Zero caches after both failures shows that the null checks run before createCache.
        assertEquals(0, caches);
    }
}
