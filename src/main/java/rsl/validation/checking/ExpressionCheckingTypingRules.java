/*
 * Checks that an expression has an expected type by visiting its syntax tree, with the expected
 * type passed on a stack: checkExpression pushes it and the visit method that handles the node
 * pops it. Quantifiers checked against Boolean, conditionals, array element accesses and object
 * property accesses are reduced to checks of their subexpressions against derived types. Any other
 * expression falls to defaultCase, which synthesizes its type and asks the subtyping rule whether
 * it fits. Bound variables and branch conditions are added to the shared program-variable
 * environment inside runInScope, so they are visible only while the subexpressions are checked.
 */
package rsl.validation.checking;

import java.util.Arrays;
import java.util.Optional;
import java.util.Stack;

import org.eclipse.emf.ecore.resource.Resource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rsl.ast.entity.ASTEntity;
import rsl.ast.entity.expression.ArrayElementAccess;
import rsl.ast.entity.expression.Conditional;
import rsl.ast.entity.expression.Expression;
import rsl.ast.entity.expression.ObjectPropertyAccess;
import rsl.ast.entity.expression.Predicate;
import rsl.ast.entity.expression.ProgramVariableRef;
import rsl.ast.entity.expression.Quantifier;
import rsl.ast.entity.expression.binary.InType;
import rsl.ast.entity.expression.binary.Relational;
import rsl.ast.entity.expression.value.ValueExpression;
import rsl.ast.entity.expression.vararg.Conjunction;
import rsl.ast.factory.ASTFactory;
import rsl.restSpecificationLanguage.RestSpecificationLanguagePackage;
import rsl.types.ArrayType;
import rsl.types.BooleanType;
import rsl.types.IntegerType;
import rsl.types.ObjectType;
import rsl.types.RefinementType;
import rsl.types.Type;
import rsl.types.helper.TypeHelper;
import rsl.utils.symbolTable.Symbol;
import rsl.validation.AbstractValidatorVisitor;
import rsl.validation.RestSpecificationLanguageValidatorWithResults;
import rsl.validation.configuration.ValidationConfiguration;
import rsl.validation.environment.Environment;
import rsl.validation.statistics.ValidationStatistics;
import rsl.validation.subtyping.GeneralSubtypingRule;
import rsl.validation.subtyping.SubtypingCheckResult;
import rsl.validation.synthesis.ExpressionSynthesisTypingRules;
import rsl.values.IntegerValue;

public class ExpressionCheckingTypingRules extends AbstractValidatorVisitor<Boolean> {
  private final Logger logger = LoggerFactory.getLogger("Expression Checking Typing Rules");
  private ExpressionSynthesisTypingRules synthesisTypingRules;
  private GeneralSubtypingRule subtypingRule;
  private TypeHelper typeHelper = new TypeHelper();
  /**
   * Expected types waiting to be consumed. A visit method must pop the entry pushed for its node
   * before recursing, or nested checks would read a stale type.
   */
  private Stack<Type> nextExpectedTypes;

  public ExpressionCheckingTypingRules(
      final RestSpecificationLanguageValidatorWithResults validator,
      final Resource resource,
      final Environment environment,
      final ValidationConfiguration validationConfiguration,
      final ValidationStatistics validationStatistics) {
    super(validator, resource, environment);
    this.synthesisTypingRules = new ExpressionSynthesisTypingRules(validator, resource, environment, this);
    this.subtypingRule = new GeneralSubtypingRule(validationConfiguration, validationStatistics);
    this.nextExpectedTypes = new Stack<>();
  }

  /**
   * The type is pushed before dispatch because the visit methods take no expected-type argument
   * and read it from the stack instead.
   */
  public boolean checkExpression(Expression expression, Type expectedType) {
    nextExpectedTypes.push(expectedType);
    return expression.accept(this);
  }

  @Override
  public Boolean defaultCase(ASTEntity entity) {
    if (entity instanceof Expression) {
      Expression expression = (Expression) entity;
      // The pop comes before synthesis so the stack stays balanced even when synthesis fails and
      // the method returns false early.
      Type expectedTypeU = nextExpectedTypes.pop();
      Optional<Type> typeTOptional = synthesisTypingRules.synthesize(expression);
      if (!typeTOptional.isPresent()) {
        return false;
      }
      Type typeT = typeTOptional.get();
      // The synthesized type is narrowed with createSingletonType for this expression before
      // comparison, while the messages still report the unnarrowed typeT.
      Type singletonTypeT = typeHelper.createSingletonType(expression, typeT);
      try {
        SubtypingCheckResult result =
            subtypingRule.isSubtypeOf(programVariablesEnvironment, singletonTypeT, expectedTypeU);
        switch (result) {
          case NOT_SUBTYPE:
            error(
                "Expression synthesizes type " + typeT + " when it was"
                    + " expected to be a subtype of " +
                    expectedTypeU + ", with environment: " + System.lineSeparator()
                    + programVariablesEnvironment,
                expression);
            return false;
          case IS_SUBTYPE:
            return true;
          // An inconclusive subtyping result only warns and still accepts the expression.
          case NOT_SURE:
            warning(
                "Expression synthesizes type " + typeT + " and"
                    + " there is no guarantee that it is a subtype of " +
                    expectedTypeU + ", with environment: " + System.lineSeparator()
                    + programVariablesEnvironment,
                expression);
            return true;
          default:
            return true;
        }
      } catch (Exception e) {
        logger.error("Failed semantic subtyping checking: " + e, e);
        error(
            "Failed semantic subtyping checking: " + e + "\n\t(" + Arrays.toString(e.getStackTrace()) + ")",
            expression);
        return false;
      }
    }
    // An entity that is not an expression never type-checks.
    return false;
  }

  @Override
  public Boolean visitQuantifier(final Quantifier quantifier) {
    // A quantifier is Boolean. Against another expected type, its synthesized type is checked like
    // that of any expression.
    if (!BooleanType.DEFAULT.equals(nextExpectedTypes.peek())) {
      return defaultCase(quantifier);
    }
    // Pop only once the Boolean case is chosen; on the other path defaultCase does its own pop.
    nextExpectedTypes.pop();
    Symbol boundedVariable = quantifier.getBoundedVariableName();
    Type boundedVariableType = quantifier.getBoundedVariableType().getType();

    // The bound variable's type must be well formed in the current environment before the variable
    // can be added to it.
    if (!boundedVariableType.isWellFormed(programVariablesEnvironment, this)) {
      error(
          "Type is not well formed",
          quantifier,
          RestSpecificationLanguagePackage.eINSTANCE.getNamedType_Type());
      return false;
    }

    // The bound variable is put only inside this scope, so it is visible while the body is checked
    // against Boolean and not after.
    return programVariablesEnvironment.runInScope(
        () -> {
          programVariablesEnvironment.putUnsafe(boundedVariable, boundedVariableType);
          return checkExpression(quantifier.getExpression(), BooleanType.DEFAULT);
        });
  }

  @Override
  public Boolean visitConditional(final Conditional conditional) {
    return handleConditional(
        conditional.getIfExpression(),
        conditional.getThenExpression(),
        conditional.getElseExpression());
  }

  /**
   * For "if c then a else b" against T: c is checked against Boolean, then a against T with a
   * fresh assumption that c holds, and b against T with one that not c holds. The &= operator,
   * unlike &&, evaluates its right side every time, so both branches are checked and reported even
   * after an earlier part fails.
   */
  private Boolean handleConditional(
      final Expression ifExpression,
      final Expression thenExpression,
      final Expression elseExpression) {
    Type expectedTypeT = nextExpectedTypes.pop();
    boolean result = checkExpression(ifExpression, BooleanType.DEFAULT);
    result &=
        programVariablesEnvironment.runInScope(
            () -> {
              // A fresh symbol keeps the assumption from colliding with any named variable, so
              // putUnsafe does not hit a duplicate.
              programVariablesEnvironment.putUnsafe(
                  Symbol.fresh(), typeHelper.createOkType(ifExpression));
              return checkExpression(thenExpression, expectedTypeT);
            });

    result &=
        programVariablesEnvironment.runInScope(
            () -> {
              programVariablesEnvironment.putUnsafe(
                  Symbol.fresh(), typeHelper.createOkType(ASTFactory.createNotExpression(ifExpression)));
              return checkExpression(elseExpression, expectedTypeT);
            });

    return result;
  }

  @Override
  public Boolean visitArrayElementAccess(final ArrayElementAccess arrayElementAccess) {
    Type expectedTypeT = nextExpectedTypes.pop();
    Expression array = arrayElementAccess.getArray();
    Expression index = arrayElementAccess.getIndex();

    // Index must satisfy 0 <= index < length of array
    Symbol indexSymbol = Symbol.fresh();
    ProgramVariableRef indexProgramVariableRef = new ProgramVariableRef(indexSymbol);
    // For a[i] this builds {v: Integer | 0 <= v and v < length(a)}, where v is a fresh symbol and
    // a is the array expression itself.
    RefinementType indexRefinementType =
        new RefinementType(
            indexSymbol,
            IntegerType.DEFAULT,
            new Conjunction(
                new Expression[]{
                    new Relational(
                        Relational.Type.LESS_OR_EQUAL,
                        new ValueExpression(new IntegerValue(0)),
                        indexProgramVariableRef),
                    new Relational(
                        Relational.Type.LESS_THAN,
                        indexProgramVariableRef,
                        new Predicate(Predicate.Operation.LENGTH, array))
                }));
    // The bounds are checked first; if they fail, the array is not checked at all.
    if (!checkExpression(index, indexRefinementType)) {
      error(
          "Index out of bounds",
          arrayElementAccess,
          RestSpecificationLanguagePackage.eINSTANCE.getArrayElementAccess_Index());
      return false;
    }

    Symbol arraySymbol = Symbol.fresh();
    ProgramVariableRef arrayProgramVariableRef = new ProgramVariableRef(arraySymbol);
    // For a[i] against T this builds {x: Array | x[i] in T}, reusing the same index expression i,
    // so the element at that index must have the expected type.
    RefinementType arrayRefinementType =
        new RefinementType(
            arraySymbol,
            ArrayType.DEFAULT,
            new InType(new ArrayElementAccess(arrayProgramVariableRef, index), expectedTypeT));
    if (!checkExpression(array, arrayRefinementType)) {
      error(
          "Incorrect expected array's child type",
          arrayElementAccess,
          RestSpecificationLanguagePackage.eINSTANCE.getArrayElementAccess_Array());
      return false;
    }
    return true;
  }

  @Override
  public Boolean visitObjectPropertyAccess(final ObjectPropertyAccess objectPropertyAccess) {
    Type expectedTypeT = nextExpectedTypes.pop();

    // A property access o.k against T becomes a check of o against an object type that gives key k
    // the type T.
    ObjectType objectType = new ObjectType(objectPropertyAccess.getKey(), expectedTypeT);
    return checkExpression(objectPropertyAccess.getObject(), objectType);
  }
}
