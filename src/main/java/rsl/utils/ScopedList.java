package rsl.utils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.function.Supplier;

/**
 * Synopsis: A list whose elements may be removed in groups. Elements are added at the end; each
 * scope remembers the length the list had when it began, and ending the scope removes every
 * element added since, the same contract as ScopedTable.
 *
 * @param <T> Element type
 */
public class ScopedList<T> implements Iterable<T> {

  /** The elements, oldest first */
  private List<T> elements;
  /** The length of the list at the entrance of each open scope, innermost first */
  private Deque<Integer> marks;

  /**
   * Starts in the outermost scope, with no open scope.
   */
  public ScopedList() {
    this.elements = new ArrayList<>();
    this.marks = new ArrayDeque<>();
  }

  public void add(T element) {
    elements.add(element);
  }

  public void addAll(Collection<? extends T> newElements) {
    elements.addAll(newElements);
  }

  public boolean contains(Object element) {
    return elements.contains(element);
  }

  /**
   * Removes every element, those of enclosing scopes included. Open scopes stay open.
   */
  public void clear() {
    elements.clear();
  }

  /**
   * Begin a new scope. Elements added from now on are removed when it ends.
   */
  public void beginScope() {
    marks.push(elements.size());
  }

  /**
   * Removes all elements added in the current scope and goes back to the previous scope.
   *
   * @requires depth > 0
   */
  public void endScope() {
    // Elements removed by clear() inside the scope leave the list shorter than the mark.
    int mark = marks.pop();
    while (elements.size() > mark) {
      elements.remove(elements.size() - 1);
    }
  }

  public <R> R runInScope(Supplier<R> supplier) {
    // If the supplier throws, endScope is not reached and the scope stays open.
    beginScope();
    R result = supplier.get();
    endScope();
    return result;
  }

  /**
   * Iterates oldest first over a read-only view, so elements are only added through add.
   */
  @Override
  public Iterator<T> iterator() {
    return Collections.unmodifiableList(elements).iterator();
  }
}
