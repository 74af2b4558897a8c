/*
 * Represents a union of refined conjunctions, printed joined by " | " and sent to visitors through
 * visitNormalDisjunctionType; like the conjunction form, its list is never left empty.
 */
package rsl.types.normalization;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import rsl.ast.entity.expression.value.ValueExpression;
import rsl.types.AnyType;
import rsl.types.normalization.visitor.NormalTypeVisitor;
import rsl.utils.symbolTable.Symbol;
import rsl.values.BooleanValue;

public class NormalDisjunctionType extends NormalType {
  private List<NormalRefinedConjunctionType> refinedConjunctionTypes;

  public NormalDisjunctionType(List<NormalRefinedConjunctionType> refinedConjunctionTypes) {
    // The caller's list is shared, not copied, so later changes to it show through
    // getRefinedConjunctionTypes, and an empty one must be modifiable.
    this.refinedConjunctionTypes = refinedConjunctionTypes;
    handleEmptyList();
  }

  public NormalDisjunctionType(NormalRefinedConjunctionType... refinedConjunctionTypes) {
    this.refinedConjunctionTypes = new ArrayList<>(Arrays.asList(refinedConjunctionTypes));
    handleEmptyList();
  }

  private void handleEmptyList() {
    // An empty union becomes one alternative over AnyType.DEFAULT whose condition is the constant
    // false, with a fresh bound variable, so the type keeps a printable, visitable shape while
    // admitting nothing.
    if (refinedConjunctionTypes.isEmpty()) {
      refinedConjunctionTypes.add(
          new NormalRefinedConjunctionType(
              Symbol.fresh(),
              new NormalConjunctionType(new AtomicType(AnyType.DEFAULT)),
              new ValueExpression(new BooleanValue(false))));
    }
  }

  public List<NormalRefinedConjunctionType> getRefinedConjunctionTypes() {
    return refinedConjunctionTypes;
  }

  @Override
  public <T> T accept(NormalTypeVisitor<T> normalTypeVisitor) {
    return normalTypeVisitor.visitNormalDisjunctionType(this);
  }

  @Override
  public String toString() {
    return refinedConjunctionTypes
        .stream()
        .map(NormalRefinedConjunctionType::toString)
        .collect(Collectors.joining(" | "));
  }
}
