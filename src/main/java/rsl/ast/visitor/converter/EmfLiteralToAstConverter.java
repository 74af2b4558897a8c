/*
 * Converts literal nodes into AST value expressions. Scalars become ValueExpression wrappers
 * around the matching value class. Array and object literals convert each element through the
 * shared EmfToAstConverter, so elements may be any expression, not only literals.
 */
package rsl.ast.visitor.converter;

import java.util.HashMap;
import java.util.Map;

import rsl.ast.entity.expression.Expression;
import rsl.ast.entity.expression.value.ArrayValueExpression;
import rsl.ast.entity.expression.value.ObjectValueExpression;
import rsl.ast.entity.expression.value.ValueExpression;
import rsl.restSpecificationLanguage.ArrayLiteral;
import rsl.restSpecificationLanguage.BooleanLiteral;
import rsl.restSpecificationLanguage.IntegerLiteral;
import rsl.restSpecificationLanguage.NullLiteral;
import rsl.restSpecificationLanguage.ObjectLiteral;
import rsl.restSpecificationLanguage.ObjectProperty;
import rsl.restSpecificationLanguage.StringLiteral;
import rsl.restSpecificationLanguage.util.RestSpecificationLanguageSwitch;
import rsl.values.BooleanValue;
import rsl.values.IntegerValue;
import rsl.values.NullValue;
import rsl.values.StringValue;

public class EmfLiteralToAstConverter extends RestSpecificationLanguageSwitch<Expression> {
  private EmfToAstConverter emfToAstConverter;

  EmfLiteralToAstConverter(EmfToAstConverter emfToAstConverter) {
    this.emfToAstConverter = emfToAstConverter;
  }

  @Override
  public Expression caseArrayLiteral(ArrayLiteral object) {
    // Sized from the value list and filled in list order, so element i of the literal lands at
    // index i; an empty literal yields an empty array.
    Expression[] children = new Expression[object.getValues().size()];

    int index = 0;
    for (rsl.restSpecificationLanguage.Expression child : object.getValues()) {
      children[index] = emfToAstConverter.convert(child);
      index++;
    }

    return new ArrayValueExpression(children);
  }

  @Override
  public Expression caseBooleanLiteral(BooleanLiteral object) {
    return new ValueExpression(new BooleanValue(object.isValue()));
  }

  @Override
  public Expression caseIntegerLiteral(IntegerLiteral object) {
    return new ValueExpression(new IntegerValue(object.getValue()));
  }

  @Override
  public Expression caseObjectLiteral(ObjectLiteral object) {
    // Keys go into a HashMap, so property order is not kept and a repeated key keeps only the last
    // value; for example, {a: 1, a: 2} maps a to 2.
    Map<String, Expression> properties = new HashMap<>();
    for (ObjectProperty objectProperty : object.getProperties()) {
      Expression propertyValueExpression = emfToAstConverter.convert(objectProperty.getValue());
      properties.put(objectProperty.getKey(), propertyValueExpression);
    }

    return new ObjectValueExpression(properties);
  }

  @Override
  public Expression caseStringLiteral(StringLiteral object) {
    return new ValueExpression(new StringValue(object.getValue()));
  }

  @Override
  public Expression caseNullLiteral(NullLiteral object) {
    // Each null literal gets its own new NullValue instance.
    return new ValueExpression(new NullValue());
  }
}
