/*
 * Root of the normalized type forms; each subclass dispatches to its own visitor method.
 */
package rsl.types.normalization;

import rsl.types.normalization.visitor.NormalTypeVisitor;

public abstract class NormalType {
  public abstract <T> T accept(NormalTypeVisitor<T> normalTypeVisitor);

  @Override
  public abstract String toString();
}
