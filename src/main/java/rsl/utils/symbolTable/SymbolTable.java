/*
 * Scoped table from Symbol keys to PublicCloneable values; clone only narrows the inherited copy
 * back to the SymbolTable type.
 */
package rsl.utils.symbolTable;

import java.util.Map;

import rsl.common.PublicCloneable;
import rsl.utils.ScopedTable;

public class SymbolTable<T extends PublicCloneable<T>> extends ScopedTable<Symbol, T> {
    public SymbolTable() {
        super();
    }

    public SymbolTable(Map<Symbol, T> entries) {
        super(entries);
    }

    @Override
    public SymbolTable<T> clone() {
        return ((SymbolTable<T>) super.clone());
    }
}
