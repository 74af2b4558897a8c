/*
 * Pairs a bound variable and its conjunction type with a condition expression, the form "x : A & B
 * where e" that toString prints. Instances serve as the alternatives of a disjunction, and their
 * fields are set once in the constructor with no setters.
 */
package rsl.types.normalization;

import rsl.ast.entity.expression.Expression;
import rsl.types.normalization.visitor.NormalTypeVisitor;
import rsl.utils.symbolTable.Symbol;

public class NormalRefinedConjunctionType extends NormalType {

  private Symbol boundedVariable;
  private NormalConjunctionType boundedVariableType;
  private Expression expression;

  /**
   * No argument is checked here; a null part simply prints as "null" in toString.
   */
  public NormalRefinedConjunctionType(
      Symbol boundedVariable, NormalConjunctionType boundedVariableType, Expression expression) {
    this.boundedVariable = boundedVariable;
    this.boundedVariableType = boundedVariableType;
    this.expression = expression;
  }

  public Symbol getBoundedVariable() {
    return boundedVariable;
  }

  public NormalConjunctionType getBoundedVariableType() {
    return boundedVariableType;
  }

  public Expression getExpression() {
    return expression;
  }

  @Override
  public <T> T accept(NormalTypeVisitor<T> normalTypeVisitor) {
    return normalTypeVisitor.visitNormalRefinedConjunctionType(this);
  }

  @Override
  public String toString() {
    return boundedVariable + " : " + boundedVariableType + " where " + expression;
  }
}
