/*
 * Builds a SamResolverRegistry over a new StorageManager with no resolvers and prints its simple
 * class name; it asserts nothing, so it fails only if construction throws.
 */
package example;

import java.util.Collections;

import org.junit.Test;

import app.resolution.SamResolverRegistry;
import storage.StorageManager;

/** README example: builds a registry as a caller would. */
public class BuildResolverRegistry {
    @Test
    public void run() {
        SamResolverRegistry registry = new SamResolverRegistry(new StorageManager(), Collections.emptyList());
        System.out.println("Built " + registry.getClass().getSimpleName() + " with no resolvers");
    }
}
