/*
 * Visitor over the normalized type forms, with one method per form. The accept methods of the
 * disjunction, refined conjunction and conjunction classes call their matching method and return
 * its T result.
 */
package rsl.types.normalization.visitor;

import rsl.types.normalization.AtomicType;
import rsl.types.normalization.NormalConjunctionType;
import rsl.types.normalization.NormalDisjunctionType;
import rsl.types.normalization.NormalRefinedConjunctionType;

public interface NormalTypeVisitor<T> {
  T visitNormalDisjunctionType(NormalDisjunctionType normalDisjunctionType);

  T visitNormalRefinedConjunctionType(NormalRefinedConjunctionType normalRefinedConjunctionType);

  T visitNormalConjunctionType(NormalConjunctionType normalConjunctionType);

  T visitAtomicType(AtomicType atomicType);
}
