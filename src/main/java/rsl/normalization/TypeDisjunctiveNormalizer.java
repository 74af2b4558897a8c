package rsl.normalization;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rsl.ast.entity.expression.Expression;
import rsl.ast.entity.expression.ProgramVariableRef;
import rsl.ast.entity.expression.binary.InType;
import rsl.ast.entity.expression.value.ValueExpression;
import rsl.ast.entity.expression.vararg.Conjunction;
import rsl.ast.entity.expression.vararg.Disjunction;
import rsl.ast.visitor.replacer.ProgramVariableRefReplacer;
import rsl.types.AnyType;
import rsl.types.RefinementType;
import rsl.types.Type;
import rsl.types.TypeVariable;
import rsl.types.normalization.AtomicType;
import rsl.types.normalization.NormalConjunctionType;
import rsl.types.normalization.NormalDisjunctionType;
import rsl.types.normalization.NormalRefinedConjunctionType;
import rsl.types.normalization.helper.NormalTypeHelper;
import rsl.utils.symbolTable.Symbol;
import rsl.values.BooleanValue;

/**
 * Rewrites a type into disjunctive normal form, "x : A1 & B1 where e1 | x : A2 where e2". A
 * refinement's predicate is split at its top-level disjunctions and conjunctions; each operand
 * that tests the bound variable against a type ("x in T") becomes the atomic types of T's own
 * normal form, and the other operands stay in the where-clause, which is literal true when none
 * are left. Type variables are replaced by the types they name. Any other type T becomes the single
 * branch "x : T where true".
 */
public class TypeDisjunctiveNormalizer {

  private static final ValueExpression TRUE = new ValueExpression(new BooleanValue(true));

  private NormalTypeHelper normalTypeHelper = new NormalTypeHelper();

  public NormalDisjunctionType normalize(Type type) {
    // A name of an undeclared type holds no type, so it stays as it is.
    if (type instanceof TypeVariable && ((TypeVariable) type).getType() != null) {
      return normalize(((TypeVariable) type).getType());
    }
    if (type instanceof RefinementType) {
      return normalizeRefinementType((RefinementType) type);
    }
    return normalTypeHelper.createNormalDisjunctionType(type);
  }

  /**
   * {x : B | e} is the union, over the branches of B and the disjuncts of e, of the branch of B
   * narrowed by the disjunct. All branches take x as their bound variable.
   */
  private NormalDisjunctionType normalizeRefinementType(RefinementType refinementType) {
    Symbol boundVariable = refinementType.getBoundVariable();
    List<NormalRefinedConjunctionType> result = new ArrayList<>();

    for (NormalRefinedConjunctionType baseBranch : normalize(refinementType.getType()).getRefinedConjunctionTypes()) {
      for (List<Expression> conjuncts : toDisjunctiveNormalForm(refinementType.getExpression())) {
        List<NormalRefinedConjunctionType> branches = new ArrayList<>();
        branches.add(rename(baseBranch, boundVariable));
        for (Expression conjunct : conjuncts) {
          branches = narrow(branches, boundVariable, conjunct);
        }
        result.addAll(branches);
      }
    }

    return new NormalDisjunctionType(result);
  }

  /**
   * Narrows every branch by one operand of a conjunction. "x in T" multiplies the branches by the
   * branches of T; any other operand joins each where-clause.
   */
  private List<NormalRefinedConjunctionType> narrow(
      List<NormalRefinedConjunctionType> branches, Symbol boundVariable, Expression conjunct) {
    List<NormalRefinedConjunctionType> result = new ArrayList<>();

    if (conjunct instanceof InType
        && new ProgramVariableRef(boundVariable).equals(((InType) conjunct).getExpression())) {
      List<NormalRefinedConjunctionType> typeBranches =
          normalize(((InType) conjunct).getType().getType()).getRefinedConjunctionTypes();
      for (NormalRefinedConjunctionType branch : branches) {
        for (NormalRefinedConjunctionType typeBranch : typeBranches) {
          NormalRefinedConjunctionType renamedTypeBranch = rename(typeBranch, boundVariable);
          result.add(
              createBranch(
                  boundVariable,
                  normalTypeHelper.createNormalConjunctionType(
                      branch.getBoundedVariableType(), renamedTypeBranch.getBoundedVariableType()),
                  branch.getExpression(),
                  renamedTypeBranch.getExpression()));
        }
      }
    } else if (!TRUE.equals(conjunct)) {
      for (NormalRefinedConjunctionType branch : branches) {
        result.add(
            createBranch(boundVariable, branch.getBoundedVariableType(), branch.getExpression(), conjunct));
      }
    } else {
      result.addAll(branches);
    }

    return result;
  }

  /**
   * Builds a branch with copies of the atomic type lists. Any is dropped when other atomic types
   * narrow it, and literal true is dropped from the where-clause.
   */
  private NormalRefinedConjunctionType createBranch(
      Symbol boundVariable, NormalConjunctionType conjunctionType, Expression... whereExpressions) {
    List<AtomicType> atomicTypes = new ArrayList<>();
    for (AtomicType atomicType : conjunctionType.getAtomicTypes()) {
      if (!AnyType.DEFAULT.equals(atomicType.getType())) {
        atomicTypes.add(atomicType);
      }
    }

    List<Expression> conjuncts = new ArrayList<>();
    for (Expression whereExpression : whereExpressions) {
      if (!TRUE.equals(whereExpression)) {
        conjuncts.add(whereExpression);
      }
    }
    Expression expression;
    if (conjuncts.isEmpty()) {
      expression = new ValueExpression(new BooleanValue(true));
    } else if (conjuncts.size() == 1) {
      expression = conjuncts.get(0);
    } else {
      expression = new Conjunction(conjuncts.toArray(new Expression[0]));
    }

    // An empty list gets Any back from NormalConjunctionType.
    return new NormalRefinedConjunctionType(boundVariable, new NormalConjunctionType(atomicTypes), expression);
  }

  /**
   * Gives a branch the bound variable x, renaming the old bound variable in its where-clause.
   */
  private NormalRefinedConjunctionType rename(NormalRefinedConjunctionType branch, Symbol boundVariable) {
    Expression expression = branch.getExpression();
    if (!branch.getBoundedVariable().equals(boundVariable) && !TRUE.equals(expression)) {
      expression = (Expression) expression.accept(
          new ProgramVariableRefReplacer(branch.getBoundedVariable(), new ProgramVariableRef(boundVariable)));
    }
    return createBranch(boundVariable, branch.getBoundedVariableType(), expression);
  }

  /**
   * Splits an expression at its top-level disjunctions and conjunctions into a list of
   * disjuncts, each a list of operands: (a || b) && c gives [[a, c], [b, c]]. Other expressions,
   * negations included, are kept whole.
   */
  private List<List<Expression>> toDisjunctiveNormalForm(Expression expression) {
    List<List<Expression>> result = new ArrayList<>();

    if (expression instanceof Disjunction) {
      for (Expression subExpression : ((Disjunction) expression).getSubExpressions()) {
        result.addAll(toDisjunctiveNormalForm(subExpression));
      }
    } else if (expression instanceof Conjunction) {
      result.add(new ArrayList<>());
      for (Expression subExpression : ((Conjunction) expression).getSubExpressions()) {
        List<List<Expression>> product = new ArrayList<>();
        for (List<Expression> left : result) {
          for (List<Expression> right : toDisjunctiveNormalForm(subExpression)) {
            List<Expression> conjuncts = new ArrayList<>(left);
            conjuncts.addAll(right);
            product.add(conjuncts);
          }
        }
        result = product;
      }
    } else {
      result.add(Collections.singletonList(expression));
    }

    return result;
  }
}
