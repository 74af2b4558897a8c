package rsl.utils;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import rsl.common.PublicCloneable;

/**
 * Synopsis: A table in which entries may be shadowed and/or hidden. A lookup of a symbol locates
 * the most recently added binding for the symbol. A group of binding may be removed from the table
 * with a single operation (as the effect of exiting a scope).
 *
 * <p >Representation invariant for the scoped table: - a chain of bindings through the
 * prevKey field, starting at the binder pointed to by table.top, represents the bindings in
 * the reverse order of their entries to the table. - a chain of scope markers through the
 * prevBinder field of each marker, starting at the marker pointed by table.mark, represents the
 * scope markers in the reverse order of their entries to the table.
 *
 * @param <K> Key type
 * @param <T> Value type
 */
public class ScopedTable<K, T extends PublicCloneable<T>>
    implements PublicCloneable<ScopedTable> {

  /**
   * Type for mapping from keys to entries. An entry holds a value bound to the key. The previously
   * bound key (before the scope at which this binding was made) may be observed by following the
   * prevKey field. Similarly for the previous binder and prevBinder field.
   */
  class Binder implements PublicCloneable<Binder> {
    /**
     * Null for scope markers made by beginScope, or after put(k, null). For a marker, prevKey
     * holds the enclosing scope's top and prevBinder the previous marker. For a binding, prevKey
     * is the key bound just before in the same scope (null for the first) and prevBinder is the
     * shadowed binding of the same key.
     */
    final T value;
    final K prevKey;
    final Binder prevBinder;

    Binder(T value, K prevKey, Binder prevBinder) {
      this.value = value;
      this.prevKey = prevKey;
      this.prevBinder = prevBinder;
    }

    @Override
    public Binder clone(){
      // Only the value is cloned. prevBinder, and so every shadowed binding, stays shared with the
      // source.
      return new Binder(value != null? value.clone(): null, prevKey, prevBinder);
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;
      Binder binder = (Binder) o;
      // Recurses down prevBinder, so equality covers the whole shadow history, not just the
      // visible value.
      if (value != null ? !value.equals(binder.value) : binder.value != null) return false;
      if (prevKey != null ? !prevKey.equals(binder.prevKey) : binder.prevKey != null) return false;
      return prevBinder != null ? prevBinder.equals(binder.prevBinder) : binder.prevBinder == null;
    }

    @Override
    public int hashCode() {
      // Recurses down prevBinder like equals, so the cost grows with shadow depth.
      int result = value != null ? value.hashCode() : 0;
      result = 31 * result + (prevKey != null ? prevKey.hashCode() : 0);
      result = 31 * result + (prevBinder != null ? prevBinder.hashCode() : 0);
      return result;
    }
  }

  /** Mapping from keys to their bindings */
  private LinkedHashMap<K, Binder> table;
  /** The last bound key */
  private K top;
  /** The binder marking the entrance of the current scope */
  private Binder mark;

  /**
   * Starts in the outermost scope with no marker (mark is null).
   */
  public ScopedTable() {
    this.table = new LinkedHashMap<>();
  }

  public ScopedTable(Map<K, T> data) {
    this();

    // Bindings are added in the map's iteration order, all in the outermost scope.
    for (Map.Entry<K, T> entry : data.entrySet()) {
      put(entry.getKey(), entry.getValue());
    }
  }

  /** @return the domain of the symtab */
  public Set<K> domain() {
    // A read-only live view. It includes keys whose current value is null, which size and
    // getEntries skip.
    return Collections.unmodifiableSet(table.keySet());
  }

  /**
   * Tell if a key is in the domain.
   *
   * @param key the key to check for
   * @return true, if the key {@code key} is in the domain, false otherwise
   */
  public boolean contains(K key) {
    if (!table.containsKey(key) || table.get(key) == null) {
      return false;
    }
    return true;
  }

  /**
   * Lookup the associated value of a given key
   *
   * @param key the key we want to lookup
   * @return the value of key {@code key}
   * @requires key ∈ domain
   */
  public T get(K key) {
    // A key bound to null returns null. Only an absent key throws.
    Binder binder = table.get(key);
    if (binder != null) {
      return binder.value;
    }
    throw new IllegalArgumentException("Key " + key + " is not recognized");
  }

  /**
   * Associate a key with a value. If the key was already associated with a different value, the old
   * value is shadowed.
   *
   * @param key the given key
   * @param value the value associated to key {@code key}
   * @ensures value = get(key)
   */
  public void put(K key, T value) {
    // Keys must be non-null: a null top ends the chain that endScope walks. Example: put(k,1),
    // beginScope, put(k,2), put(k,3) leaves k→3→2→1 through prevBinder.
    table.put(key, new Binder(value, top, table.get(key)));
    top = key;
  }

  /** @return the number of bindings in the table */
  public int size() {
    // Keys whose current value is null are not counted.
    int size = 0;
    for (Map.Entry<K, Binder> entry : table.entrySet()) {
      if (entry.getValue().value != null) {
        size++;
      }
    }

    return size;
  }

  /** @return true if the symbol table contains no binding */
  public boolean isEmpty() {
    return size() == 0;
  }

  /**
   * @return a set of entries in the scope table with the most recent mapping of each key
   * @ensures for all entries e in getEntries(), get(e.getKey()) == e.getValue()
   */
  public Map<K, T> getEntries() {
    Map<K, T> entries = new LinkedHashMap<>();
    for (Map.Entry<K, Binder> entry : table.entrySet()) {
      if (entry.getValue().value != null) {
        entries.put(entry.getKey(), entry.getValue().value);
      }
    }

    return entries;
  }

  /**
   * @return the entries in the current scope.
   * @ensures for all entries e in getScopeEntries(), get(e.getKey()) == e.getValue()
   */
  protected Map<K, T> getScopeEntries() {
    Map<K, T> entries = new LinkedHashMap<>();
    K currentTop = top;
    Binder binder;

    // Walks only the keys bound since the last beginScope, newest first. Null values are included,
    // unlike getEntries. A key bound twice is met again through its shadowed binder, whose value
    // is hidden.
    Map<K, Binder> shadowedBinders = new LinkedHashMap<>();
    while (currentTop != null) {
      binder = shadowedBinders.getOrDefault(currentTop, table.get(currentTop));
      entries.putIfAbsent(currentTop, binder.value);
      shadowedBinders.put(currentTop, binder.prevBinder);
      currentTop = binder.prevKey;
    }

    return Collections.unmodifiableMap(entries);
  }

  /**
   * Begin a new scope. This hides all previous bindings, until at least one new binding for that
   * symbol is found, or until the scope is pop-ed.
   *
   * @ensures isEmpty(top-scope)
   */
  public void beginScope() {
    // Create the new scope
    mark = new Binder(null, top, mark);
    // An empty chain starts for the new scope. The enclosing top waits in mark.prevKey until
    // endScope. Outer bindings stay in table.
    top = null;
  }

  /**
   * Removes all bindings make in the current scope and go back to the previous scope
   *
   * @requires depth > 0
   */
  public void endScope() {
    // Removes all bindings at the current scope (restores shadowed/hidden entries)
    Binder binder;
    // Without an open scope the loop still unbinds the outermost chain, then mark.prevKey throws
    // NullPointerException. In the put example, k is restored to 2, then to 1.
    while (top != null) {
      binder = table.get(top);

      // Restore shadowed/hidden entries
      if (binder.prevBinder != null) {
        table.put(top, binder.prevBinder);
        // Remove entry entirely
      } else {
        table.remove(top);
      }

      // prevKey may equal top again when a key was bound twice in this scope; the restored binder
      // then continues the walk.
      top = binder.prevKey;
    }

    // Restore mark
    top = mark.prevKey;
    mark = mark.prevBinder;
  }

  public <R> R runInScope(Supplier<R> supplier) {
    // If the supplier throws, endScope is not reached and the scope stays open.
    beginScope();
    R result = supplier.get();
    endScope();
    return result;
  }

  @Override
  public ScopedTable<K, T> clone() {
    try {
      // Clone data values
      ScopedTable<K, T> o = (ScopedTable<K, T>) super.clone();

      LinkedHashMap<K, Binder> map = new LinkedHashMap<>();
      Set<Map.Entry<K, Binder>> entries = table.entrySet();
      for (Map.Entry<K, Binder> entry: entries) {
        // Each key's current binder is cloned, with its value.
        map.put(entry.getKey(), entry.getValue().clone());
      }

      o.table = map;
      if (top != null) {
        o.top = top;
      }
      if (mark != null) {
        // The marker's value is null, so only the marker object is new. Earlier markers are
        // shared.
        o.mark = mark.clone();
      }

      return o;
    } catch (CloneNotSupportedException e) {
      throw new InternalError(e.toString());
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof ScopedTable)) return false;

    ScopedTable<?, ?> that = (ScopedTable<?, ?>) o;

    // Tables with the same visible entries but different shadow history or scope depth are
    // unequal.
    if (table != null ? !table.equals(that.table) : that.table != null) return false;
    if (top != null ? !top.equals(that.top) : that.top != null) return false;
    return mark != null ? mark.equals(that.mark) : that.mark == null;
  }

  @Override
  public int hashCode() {
    int result = table != null ? table.hashCode() : 0;
    result = 31 * result + (top != null ? top.hashCode() : 0);
    result = 31 * result + (mark != null ? mark.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    StringBuilder result = new StringBuilder();
    result.append("{").append(System.lineSeparator());
    for (Map.Entry<K, Binder> entry : table.entrySet()) {
      // Only each key's current binding is shown, including null values.
      result.append("\t").append(entry.getKey()).append(": ").append(entry.getValue().value).append(System.lineSeparator());
    }
    result.append("}");

    return result.toString();
  }
}
