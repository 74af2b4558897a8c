/*
 * Represents an intersection of atomic types as an ordered list, printed joined by " & ". Both
 * constructors make sure the list is never empty by adding an AtomicType of AnyType.DEFAULT, so
 * visitors and printers can rely on at least one element.
 */
package rsl.types.normalization;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import rsl.types.AnyType;
import rsl.types.normalization.visitor.NormalTypeVisitor;

public class NormalConjunctionType extends NormalType {
  private List<AtomicType> atomicTypes;

  public NormalConjunctionType(List<AtomicType> atomicTypes) {
    // The given list is kept, not copied, and must be modifiable when empty, since handleEmptyList
    // adds to it.
    this.atomicTypes = atomicTypes;
    handleEmptyList();
  }

  public NormalConjunctionType(AtomicType... atomicTypes) {
    this.atomicTypes = new ArrayList<>(Arrays.asList(atomicTypes));
    handleEmptyList();
  }

  private void handleEmptyList() {
    if (atomicTypes.isEmpty()) {
      atomicTypes.add(new AtomicType(AnyType.DEFAULT));
    }
  }

  public List<AtomicType> getAtomicTypes() {
    return atomicTypes;
  }

  @Override
  public <T> T accept(NormalTypeVisitor<T> normalTypeVisitor) {
    return normalTypeVisitor.visitNormalConjunctionType(this);
  }

  @Override
  public String toString() {
    return atomicTypes.stream().map(AtomicType::toString).collect(Collectors.joining(" & "));
  }
}
