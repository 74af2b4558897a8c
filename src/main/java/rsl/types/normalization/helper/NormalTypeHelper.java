/*
 * Builds normal types. It wraps a plain Type as a disjunction with one alternative, and it merges
 * conjunctions or disjunctions by joining their lists in argument order. Merged results reuse the
 * same element objects rather than copies, and duplicates are kept.
 */
package rsl.types.normalization.helper;

import java.util.ArrayList;
import java.util.List;

import rsl.ast.entity.expression.value.ValueExpression;
import rsl.types.Type;
import rsl.types.normalization.AtomicType;
import rsl.types.normalization.NormalConjunctionType;
import rsl.types.normalization.NormalDisjunctionType;
import rsl.types.normalization.NormalRefinedConjunctionType;
import rsl.utils.symbolTable.Symbol;
import rsl.values.BooleanValue;

public class NormalTypeHelper {

  public NormalConjunctionType createNormalConjunctionType(
      NormalConjunctionType... normalConjunctionTypes) {
    // With no arguments this list stays empty, and the constructor then fills in AnyType.DEFAULT.
    List<AtomicType> atomicTypes = new ArrayList<>();
    for (NormalConjunctionType normalConjunctionType : normalConjunctionTypes) {
      atomicTypes.addAll(normalConjunctionType.getAtomicTypes());
    }
    return new NormalConjunctionType(atomicTypes);
  }

  public NormalDisjunctionType createNormalDisjunctionType(Type type) {
    return new NormalDisjunctionType(createNormalRefinedConjunction(type));
  }

  public NormalDisjunctionType createNormalDisjunctionType(
      List<NormalDisjunctionType> normalDisjunctionTypes) {
    return createNormalDisjunctionType(normalDisjunctionTypes.toArray(new NormalDisjunctionType[0]));
  }

  public NormalDisjunctionType createNormalDisjunctionType(
      NormalDisjunctionType... normalDisjunctionTypes) {

    // Merging A | B with C gives three alternatives, A | B | C. With no arguments the result is
    // the single always-false alternative.
    List<NormalRefinedConjunctionType> refinedConjunctionTypes = new ArrayList<>();
    for (NormalDisjunctionType normalDisjunctionType : normalDisjunctionTypes) {
      refinedConjunctionTypes.addAll(normalDisjunctionType.getRefinedConjunctionTypes());
    }
    return new NormalDisjunctionType(refinedConjunctionTypes);
  }

  public NormalRefinedConjunctionType createNormalRefinedConjunction(Type type) {
    // Each call takes Symbol.fresh(), so two wrapped types get distinct bound variables; the
    // condition true leaves the type unrestricted.
    return new NormalRefinedConjunctionType(
        Symbol.fresh(),
        new NormalConjunctionType(new AtomicType(type)),
        new ValueExpression(new BooleanValue(true)));
  }
}
