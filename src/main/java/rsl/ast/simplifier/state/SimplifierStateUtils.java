/*
 * Reads boolean flags from a ScopedTable keyed by short, writing the default back as a
 * BooleanValue when the key is missing or holds another value type, so later reads see the same
 * flag.
 */
package rsl.ast.simplifier.state;

import rsl.utils.ScopedTable;
import rsl.values.BooleanValue;
import rsl.values.Value;

public class SimplifierStateUtils {

    private static SimplifierStateUtils instance;

    private SimplifierStateUtils() {

    }

    public static SimplifierStateUtils getInstance() {
        if (instance == null) {
            synchronized (SimplifierStateUtils.class) {
                if (instance == null) {
                    instance = new SimplifierStateUtils();
                }
            }
        }

        return instance;
    }

    public boolean getStateBooleanValue(ScopedTable<Short, Value> state, short key, boolean defaultValue) {
        // A missing key or a non-boolean value is replaced with the default, so the table is
        // changed as a side effect of reading.
        if (!state.contains(key) || !(state.get(key) instanceof BooleanValue)) {
            state.put(key, new BooleanValue(defaultValue));
        }
        return ((BooleanValue) state.get(key)).getValue();
    }

    public boolean useAdvancedSimplify(ScopedTable<Short, Value> state) {
        // state key 3 holds the advanced-simplify flag
        return getStateBooleanValue(state, (short) 3, false);
    }
}
