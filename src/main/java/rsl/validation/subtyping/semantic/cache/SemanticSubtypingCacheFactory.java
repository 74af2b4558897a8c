package rsl.validation.subtyping.semantic.cache;

// Factory that is used to build a semantic subtyping cache
public class SemanticSubtypingCacheFactory {
    private static SemanticSubtypingCacheFactory instance;

    private SemanticSubtypingCacheFactory() {
    }

    /**
     * Lazily creates the single factory. The second null check inside the lock stops two threads
     * from each creating one.
     */
    public static SemanticSubtypingCacheFactory getInstance() {
        if (instance == null)
            synchronized (SemanticSubtypingCacheFactory.class) {
                if (instance == null)
                    instance = new SemanticSubtypingCacheFactory();
            }

        return instance;
    }

    // Factory method that builds the cache depending on the parameters
    public SemanticSubtypingCache createCache(CacheType cacheType) {
        switch (cacheType) {
            case SIMPLE:
                return new SimpleSemanticSubtypingCache();
            case STUB:
                return new StubSemanticSubtypingCache();
        }

        // Reached only for a constant with no case above. A null cacheType throws
        // NullPointerException at the switch instead.
        throw new IllegalArgumentException(cacheType.name());
    }

    // Types of the caches supported
    public enum CacheType {
        // Stores the result of the check in a list (in heap)
        SIMPLE,
        // Does not perform any of the operations
        STUB
    }
}
