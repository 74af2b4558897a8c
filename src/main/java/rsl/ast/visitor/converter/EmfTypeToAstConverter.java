/*
 * Maps parsed type nodes to rsl.types values. Composite types recurse through this class's own
 * doSwitch, so nested types stay plain Type values with no ASTType wrapper or source link.
 * Embedded expressions go through the shared EmfToAstConverter. TypeHelper builds unions,
 * intersections, singletons, negations, naturals and per-property object types, while the other
 * primitive types map to shared DEFAULT instances. Named type references are resolved against the
 * typeVariables map.
 */
package rsl.ast.visitor.converter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rsl.restSpecificationLanguage.AnyType;
import rsl.restSpecificationLanguage.ArrayType;
import rsl.restSpecificationLanguage.BooleanType;
import rsl.restSpecificationLanguage.IntegerType;
import rsl.restSpecificationLanguage.IntersectionType;
import rsl.restSpecificationLanguage.NaturalType;
import rsl.restSpecificationLanguage.NegationType;
import rsl.restSpecificationLanguage.NullType;
import rsl.restSpecificationLanguage.ObjectType;
import rsl.restSpecificationLanguage.ObjectTypeProperty;
import rsl.restSpecificationLanguage.RefinementType;
import rsl.restSpecificationLanguage.SingletonExpressionType;
import rsl.restSpecificationLanguage.StringType;
import rsl.restSpecificationLanguage.TypeVariableRef;
import rsl.restSpecificationLanguage.UnionType;
import rsl.restSpecificationLanguage.UriType;
import rsl.restSpecificationLanguage.util.RestSpecificationLanguageSwitch;
import rsl.types.EmptyObjectType;
import rsl.types.ResourceType;
import rsl.types.Type;
import rsl.types.TypeVariable;
import rsl.types.helper.TypeHelper;
import rsl.utils.symbolTable.Symbol;

public class EmfTypeToAstConverter extends RestSpecificationLanguageSwitch<Type> {
  private EmfToAstConverter emfToAstConverter;
  /**
   * Declared type names mapped to their types; it is the same map the specification converter
   * copies into type declarations.
   */
  private Map<Symbol, Type> typeVariables;
  private TypeHelper typeHelper = new TypeHelper();

  EmfTypeToAstConverter(EmfToAstConverter emfToAstConverter, Map<Symbol, Type> typeVariables) {
    this.emfToAstConverter = emfToAstConverter;
    this.typeVariables = typeVariables;
  }

  @Override
  public Type caseUnionType(UnionType object) {
    List<Type> possibleTypes = new ArrayList<>();
    for (rsl.restSpecificationLanguage.Type possibleType : object.getPossibleTypes()) {
      // Each member is converted in source order before the list is handed to the helper.
      possibleTypes.add(doSwitch(possibleType));
    }
    return typeHelper.createUnionType(possibleTypes);
  }

  @Override
  public Type caseIntersectionType(IntersectionType object) {
    List<Type> intersectedTypes = new ArrayList<>();
    for (rsl.restSpecificationLanguage.Type possibleType : object.getIntersectionTypes()) {
      intersectedTypes.add(doSwitch(possibleType));
    }
    return typeHelper.createIntersectionType(intersectedTypes);
  }

  @Override
  public Type caseSingletonExpressionType(SingletonExpressionType object) {
    // With an explicit type, the singleton gets it as its base type; otherwise the helper receives
    // only the converted expression.
    if (object.getType() != null) {
      return typeHelper.createSingletonType(emfToAstConverter.convert(object.getExpression()), doSwitch(object.getType()));
    }

    return typeHelper.createSingletonType(emfToAstConverter.convert(object.getExpression()));
  }

  @Override
  public Type caseNegationType(NegationType object) {
    return typeHelper.createNegationType(doSwitch(object.getNegatedType()));
  }

  @Override
  public Type caseArrayType(ArrayType object) {
    Type childType = doSwitch(object.getChildType());
    return new rsl.types.ArrayType(childType);
  }

  @Override
  public Type caseRefinementType(RefinementType object) {
    // The named type supplies both the bound variable symbol and its base type, and the refinement
    // expression is converted through the shared converter.
    return new rsl.types.RefinementType(
      Symbol.symbol(object.getNamedType().getVariableName().getName()),
      doSwitch(object.getNamedType().getType()),
      emfToAstConverter.convert(object.getExpression()));
  }

  @Override
  public Type caseObjectType(ObjectType object) {
    if (object.getProperties().isEmpty()) {
      return EmptyObjectType.DEFAULT;
    }
    // Each property becomes its own single-property object type, optional or required, and all of
    // them are intersected with EmptyObjectType.DEFAULT. For example, {a: int, b?: string} yields
    // the intersection of the empty object, an object type with a: int and an optional one with b:
    // string, while {} returns the empty object type at once.
    List<Type> objectTypes = new ArrayList<>();
    for (ObjectTypeProperty property : object.getProperties()) {
      String propertyName = property.getKey();
      Type propertyType = doSwitch(property.getType());
      if (property.isOptional()) {
        objectTypes.add(typeHelper.createOptionalObjectType(propertyName, propertyType));
      } else {
        objectTypes.add(typeHelper.createObjectType(propertyName, propertyType));
      }
    }
    return typeHelper.createIntersectionType(EmptyObjectType.DEFAULT, objectTypes);
  }

  @Override
  public Type caseAnyType(AnyType object) {
    return rsl.types.AnyType.DEFAULT;
  }

  @Override
  public Type caseBooleanType(BooleanType object) {
    return rsl.types.BooleanType.DEFAULT;
  }

  @Override
  public Type caseIntegerType(IntegerType object) {
    return rsl.types.IntegerType.DEFAULT;
  }

  @Override
  public Type caseNaturalType(NaturalType object) {
    // Unlike the other primitives, naturals come from TypeHelper rather than a DEFAULT constant.
    return typeHelper.createNaturalType();
  }

  @Override
  public Type caseNullType(NullType object) {
    return rsl.types.NullType.DEFAULT;
  }

  @Override
  public Type caseStringType(StringType object) {
    return rsl.types.StringType.DEFAULT;
  }

  @Override
  public Type caseUriType(UriType object) {
    return rsl.types.UriType.DEFAULT;
  }

  @Override
  public Type caseTypeVariableRef(TypeVariableRef object) {
    Symbol typeName = Symbol.symbol(object.getType().getName());
    // Resource types are returned exactly as stored. Any other name is wrapped in a TypeVariable
    // holding the name and the stored type, which is null when the name has no entry in the map.
    Type type = typeVariables.get(typeName);
    if (type instanceof ResourceType) {
      return type;
    }
    return new TypeVariable(typeName, type);
  }
}
