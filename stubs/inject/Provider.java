// Stand-in for the outside dependency-injection provider: hands out its dependency on each get().
package inject;

public interface Provider {
    Object get();
}
