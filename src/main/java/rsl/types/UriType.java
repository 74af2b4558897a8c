/*
 * URI variant of the string type, printed as "URI" and sent to its own visitor method. It inherits
 * the always-true well-formedness check, and under identity equality it never equals
 * StringType.DEFAULT.
 */
package rsl.types;

import org.jetbrains.annotations.NotNull;

import rsl.ast.printer.PrettyPrinter;
import rsl.types.visitor.TypeVisitor;

/**
 * Special case of the string type, used for URIs.
 */
public class UriType extends StringType
{
  public static final UriType DEFAULT = new UriType();

  private UriType(){}

  @Override
  public Type clone()
  {
    return DEFAULT;
  }

  @Override
  public <T> T accept(@NotNull final TypeVisitor<T> visitor)
  {
    return visitor.visitUriType(this);
  }

  @Override
  public String toString(PrettyPrinter prettyPrinter)
  {
    return "URI";
  }

  @Override
  public int hashCode()
  {
    return 0;
  }
}
