/*
 * A scoped map from symbols to values: each put pushes a Binder that remembers both the symbol's
 * earlier binding and the symbol put just before it, so endScope can undo, newest first, every put
 * made since the matching beginScope. get throws IllegalArgumentException for an unbound symbol,
 * and replace changes the current binding in place. Scopes nest through the mark chain, so every
 * endScope needs an earlier beginScope, because it reads mark.
 */
package rsl.symbolTable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class SymbolTable<T> {

    private Map<Symbol, Binder> table = new HashMap<>();
    private Symbol top;
    private Binder mark;

    public boolean contains(final Symbol symbol) {
        return table.containsKey(symbol);
    }

    public T get(final Symbol symbol) {
        Binder binder = table.get(symbol);
        if (binder != null) {
            return binder.value;
        } else {
            throw new IllegalArgumentException("Symbol " + symbol.getName() + " is not recognized");
        }
    }

    public void put(final Symbol symbol, final T value) {
        // Shadowing example: put(x, 1) then put(x, 2) leaves x bound to Binder(2, …), whose
        // prevBinder holds 1; endScope puts that older Binder back instead of removing x.
        table.put(symbol, new Binder(value, top, table.get(symbol)));
        top = symbol;
    }
    public void replace(final Symbol symbol, final T value) {
        table.get(symbol).value = value;
    }

    public int size() {
        return table.size();
    }

    public Map<Symbol, T> getEntries() {
        Map<Symbol, T> entries = new HashMap<>();
        for (Map.Entry<Symbol, Binder> entry : table.entrySet()) {
            entries.put(entry.getKey(), entry.getValue().value);
        }
        return Collections.unmodifiableMap(entries);
    }

    public void beginScope() {
        // A marker Binder with no value: prevSymbol saves the outer scope's top and prevBinder
        // saves the outer mark, both restored by endScope.
        mark = new Binder(null, top, mark);
        top = null;
    }

    public void endScope() {
        while (top != null) {
            Binder binder = table.get(top);
            if (binder.prevBinder != null) {
                table.put(top, binder.prevBinder);
            } else {
                table.remove(top);
            }
            top = binder.prevSymbol;
        }
        top = mark.prevSymbol;
        mark = mark.prevBinder;
    }

    class Binder {
        T value;
        Symbol prevSymbol;
        Binder prevBinder;

        Binder(T value, Symbol prevSymbol, Binder prevBinder) {
            this.value = value;
            this.prevSymbol = prevSymbol;
            this.prevBinder = prevBinder;
        }
    }
}
