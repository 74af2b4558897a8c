package rsl.types.normalization;

import rsl.types.Type;
import rsl.types.normalization.visitor.NormalTypeVisitor;

/**
 * One type of a conjunction in normal form, printed as the type itself. The type is not checked
 * for null.
 */
public class AtomicType extends NormalType {

  private Type type;

  public AtomicType(Type type) {
    this.type = type;
  }

  public Type getType() {
    return type;
  }

  @Override
  public <T> T accept(NormalTypeVisitor<T> normalTypeVisitor) {
    return normalTypeVisitor.visitAtomicType(this);
  }

  @Override
  public String toString() {
    return String.valueOf(type);
  }
}
