/*
 * Rewrites a Type tree through the visitor pattern. Leaf types come back unchanged; array, object
 * and refinement types are rebuilt with simplified children, and refinement conditions go through
 * an InternalExpressionSimplifier that shares the same scoped state table. Under certain state
 * flags, a refinement over strings is instead expanded into a union. Sample strings are generated
 * from the regexes inside the condition, and each sample is tried as the bound variable's value
 * inside a temporary knowledge scope. Samples that satisfy or narrow the condition become
 * alternatives next to the ordinary simplified refinement.
 */
package rsl.ast.simplifier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rsl.ast.entity.expression.Expression;
import rsl.ast.entity.expression.ProgramVariableRef;
import rsl.ast.entity.expression.binary.Equality;
import rsl.ast.entity.expression.value.ValueExpression;
import rsl.ast.entity.regex.Regex;
import rsl.ast.simplifier.state.SimplifierStateUtils;
import rsl.ast.visitor.regex.RegExpsInsideMatchesObtainer;
import rsl.repository.ResourceRepository;
import rsl.types.AnyType;
import rsl.types.ArrayType;
import rsl.types.BooleanType;
import rsl.types.EmptyObjectType;
import rsl.types.IntegerType;
import rsl.types.NullType;
import rsl.types.ObjectType;
import rsl.types.RefinementType;
import rsl.types.RegexType;
import rsl.types.ResourceType;
import rsl.types.StringType;
import rsl.types.Type;
import rsl.types.TypeVariable;
import rsl.types.UriType;
import rsl.types.helper.TypeHelper;
import rsl.types.visitor.TypeVisitor;
import rsl.utils.ScopedTable;
import rsl.utils.StringGenerator;
import rsl.utils.symbolTable.Symbol;
import rsl.values.BooleanValue;
import rsl.values.StringValue;
import rsl.values.Value;

public class TypeSimplifier implements TypeVisitor<Type> {
  /**
   * Number of strings requested from the generator for each regex; with three regexes up to 15
   * candidates are tried.
   */
  private static final int NUMBER_STRINGS_GENERATE_PER_PATTERN = 5;
  private ExpressionSimplifier.InternalExpressionSimplifier simplifier;
  private ScopedTable<Short, Value> state;
  private TypeHelper typeHelper = new TypeHelper();

  /**
   * Builds a private internal simplifier with an empty map and a fresh ResourceRepository, so only
   * the state table is shared with the caller.
   */
  public TypeSimplifier(ScopedTable<Short, Value> state) {
    this.state = state;
    simplifier =
        new ExpressionSimplifier.InternalExpressionSimplifier(
            new HashMap<>(), new ResourceRepository(), state);
  }

  /**
   * Reuses an existing internal simplifier, so its knowledge catalog and evaluator are shared with
   * the caller.
   */
  TypeSimplifier(
      ExpressionSimplifier.InternalExpressionSimplifier simplifier,
      ScopedTable<Short, Value> state) {
    this.simplifier = simplifier;
    this.state = state;
  }

  public Type simplify(Type type) {
    return type.accept(this);
  }

  @Override
  public Type visitAnyType(AnyType anyType) {
    return anyType;
  }

  @Override
  public Type visitArrayType(ArrayType arrayType) {
    return new ArrayType(arrayType.getChildType().accept(this));
  }

  @Override
  public Type visitBooleanType(BooleanType booleanType) {
    return booleanType;
  }

  @Override
  public Type visitEmptyObjectType(EmptyObjectType emptyObjectType) {
    return emptyObjectType;
  }

  @Override
  public Type visitIntegerType(IntegerType integerType) {
    return integerType;
  }

  @Override
  public Type visitNullType(NullType nullType) {
    return nullType;
  }

  @Override
  public Type visitObjectType(ObjectType objectType) {
    return new ObjectType(objectType.getPropertyName(), objectType.getPropertyType().accept(this));
  }

  @Override
  public Type visitRefinementType(RefinementType refinementType) {
    // Expansion needs advanced simplify on, state flag 1 false or absent, flag 2 explicitly true
    // (it too defaults to false), and a string base type; every other case takes the plain rebuild
    // below.
    if (SimplifierStateUtils.getInstance().useAdvancedSimplify(state)
        && !SimplifierStateUtils.getInstance()
            .getStateBooleanValue(state, (short) 1, false)
        && SimplifierStateUtils.getInstance()
            .getStateBooleanValue(state, (short) 2, false)
        && refinementType.getType() instanceof StringType) {
      return expandRefinementTypeWithInnerRegExps(refinementType);
    } else {
      // The plain rebuild keeps the bound variable and simplifies the base type and the condition
      // independently.
      return new RefinementType(
          refinementType.getBoundVariable(),
          refinementType.getType().accept(this),
          (Expression) refinementType.getExpression().accept(simplifier).getEntity());
    }
  }

  private Type expandRefinementTypeWithInnerRegExps(RefinementType refinementType) {
    // find sub regexp to expand:
    List<Regex> regexes = refinementType.getExpression().accept(new RegExpsInsideMatchesObtainer(false));
    List<String> possibilities = new ArrayList<>();
    // Candidates from all regexes are pooled; duplicates are not removed here, so the same string
    // can be tried twice.
    for (Regex regex : regexes) {
      possibilities.addAll(StringGenerator.getInstance().generateFromRegExp(regex.toString(), NUMBER_STRINGS_GENERATE_PER_PATTERN));
    }

    Symbol boundedVariable = refinementType.getBoundVariable();
    Expression expression = refinementType.getExpression();
    List<Type> alternativeTypes = new ArrayList<>();


    for (String possibility: possibilities) {
      ValueExpression valueExpression = new ValueExpression(new StringValue(possibility));
      // Each candidate runs in its own scope, so the mapping from the bound variable to that
      // string is dropped afterwards and candidates never see each other's assumptions.
      Expression simplifiedExpression = this.simplifier.knowledgeCatalog.runInScope(() -> {
        simplifier.knowledgeDeducer.deduceKnowledge(new Equality(
            Equality.Type.EQUAL,
            new ProgramVariableRef(boundedVariable),
            valueExpression
        ));
        return (Expression) this.simplifier.simplify(expression).getEntity();
      });
      // A condition that reduces to true keeps the candidate as a singleton type; a candidate
      // whose condition reduces to false or any other value adds nothing.
      if (simplifiedExpression instanceof ValueExpression) {
        if (((ValueExpression) simplifiedExpression).getValue().equals(new BooleanValue(true))) {
          alternativeTypes.add(typeHelper.createSingletonType(valueExpression));
        }

      } else {
        // add to alternative types:
        RefinementType newRefinementType = new RefinementType(
            boundedVariable,
            // TODO check: what is the best choice for the type?
            typeHelper.createSingletonType(valueExpression),
            simplifiedExpression
        );
        alternativeTypes.add(newRefinementType);
      }
    }
    // The ordinary simplified refinement is always appended, so the union still admits strings
    // outside the generated samples. For example, samples "a" (true) and "b" (false) give the
    // union of singleton "a" and the original refinement.
    alternativeTypes.add(new RefinementType(
        refinementType.getBoundVariable(),
        refinementType.getType().accept(this),
        (Expression) refinementType.getExpression().accept(simplifier).getEntity()
    ));

    return typeHelper.createUnionType(alternativeTypes);
  }

  @Override
  public Type visitRegexType(RegexType regexType) {
    return regexType;
  }

  @Override
  public Type visitResourceType(ResourceType resourceType) {
    return resourceType;
  }

  @Override
  public Type visitStringType(StringType stringType) {
    return stringType;
  }

  @Override
  public Type visitTypeVariable(TypeVariable typeVariable) {
    // The variable is unwrapped only when simplification changed its inner type, as judged by
    // equals; otherwise the same TypeVariable instance is returned.
    Type simplifiedType = typeVariable.getType().accept(this);
    if (simplifiedType.equals(typeVariable.getType())) {
      return typeVariable;
    } else {
      return simplifiedType;
    }
  }

  @Override
  public Type visitUriType(UriType uriType) {
    return uriType;
  }
}
