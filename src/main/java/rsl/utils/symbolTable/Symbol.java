/*
 * Hands out Symbol instances by name through a bounded Guava loading cache, so repeated requests
 * for one name share an instance while that name stays cached. It also mints fresh symbols named
 * by the ___ prefix plus a running counter. Symbols are ordered by name.
 */
package rsl.utils.symbolTable;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import org.jetbrains.annotations.NotNull;

public class Symbol implements Comparable<Symbol> {
    private static final String PREFIX = "___";
    private static final int CACHE_MAXIMUM_SIZE = 10000;
    /**
     * Holds at most 10000 entries. Once a name is evicted, its next lookup builds a new instance,
     * and because equals is not overridden, that instance does not equal the old one.
     */
    private static LoadingCache<String, Symbol> dict = CacheBuilder.newBuilder()
            .maximumSize(CACHE_MAXIMUM_SIZE)
            .build(
                    new CacheLoader<String, Symbol>() {
                        @Override
                        public Symbol load(String key) throws Exception {
                            return new Symbol(key);
                        }
                    }
            );

    private static long countFresh = 0;


    private String name;

    private Symbol(String n) {
        name = n;
    }

    private Symbol() {
        // Names come from a counter: the first fresh symbol is ___0, the next ___1.
        name = PREFIX + countFresh++;
    }

    public String getName() {
        return name;
    }

    public String toString() {
        return name;
    }

    public static Symbol symbol(String name) {
        name = name.intern();

        Symbol symbol = dict.getUnchecked(name);

        if (symbol == null) {
            symbol = new Symbol(name);
            dict.put(name, symbol);
        }

        return symbol;
    }

    public static Symbol fresh() {
        Symbol symbol = new Symbol();
        // Fresh symbols are cached under their generated name, so symbol("___0") returns the same
        // instance while it remains cached.
        dict.put(symbol.getName(), symbol);
        return symbol;
    }

    public boolean isFresh() {
        return name.startsWith(PREFIX);
    }

    @Override
    public int compareTo(@NotNull Symbol symbol) {
        // Plain string order, so ___10 sorts before ___2.
        return name.compareTo(symbol.name);
    }
}
