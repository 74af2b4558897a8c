/*
 * Translates the expression tree into Z3 terms by visiting each node, translating its operands
 * through the shared generator and applying one of the generator's function declarations to them.
 * Results stay in the generator's value sort, and places that need a Z3 boolean compare a term
 * with vttConstExpr. Variable names resolve first to substitutions installed by createLetExpr,
 * then to the caller-supplied variables table. Each constant created here is registered with the
 * generator. Quantifiers open a scope in the variables table for their bound variable.
 */
package rsl.smt.z3.generator;

import com.microsoft.z3.BoolExpr;
import com.microsoft.z3.Expr;
import com.microsoft.z3.FuncDecl;
import com.microsoft.z3.Sort;

import java.util.List;

import rsl.ast.entity.expression.ArrayElementAccess;
import rsl.ast.entity.expression.Conditional;
import rsl.ast.entity.expression.Expression;
import rsl.ast.entity.expression.ObjectPropertyAccess;
import rsl.ast.entity.expression.ProgramVariableRef;
import rsl.ast.entity.expression.Quantifier;
import rsl.ast.entity.expression.Unary;
import rsl.ast.entity.expression.binary.Additive;
import rsl.ast.entity.expression.binary.Equality;
import rsl.ast.entity.expression.binary.Equivalence;
import rsl.ast.entity.expression.binary.Implication;
import rsl.ast.entity.expression.binary.InType;
import rsl.ast.entity.expression.binary.Multiplicative;
import rsl.ast.entity.expression.binary.Relational;
import rsl.ast.entity.expression.binary.StringConcatenation;
import rsl.ast.entity.expression.value.ValueExpression;
import rsl.ast.entity.expression.vararg.Conjunction;
import rsl.ast.entity.expression.vararg.Disjunction;
import rsl.smt.z3.expr.CloneableExpr;
import rsl.types.RefinementType;
import rsl.types.Type;
import rsl.types.helper.TypeHelper;
import rsl.utils.symbolTable.Symbol;
import rsl.utils.symbolTable.SymbolTable;
import rsl.values.Value;

public class ExpressionGenerator extends AbstractSubGenerator {

    /**
     * Static counter shared by every instance, used only to give each generated quantifier its own
     * name, such as __quantifier_1__ and then __quantifier_2__.
     */
    private static long nextGeneratedId = 1;

    /**
     * Supplied by the caller, so constants stored here are shared with whoever else holds this
     * table; visitQuantifier opens a scope in it for the bound variable.
     */
    private final SymbolTable<CloneableExpr> variables;
    /**
     * Filled only by createLetExpr; getVariableExpr checks it before variables, so a let-bound
     * name shadows a variable of the same name.
     */
    private final SymbolTable<CloneableExpr> programVariableSubstitutions = new SymbolTable<>();

    ExpressionGenerator(Generator generator, SymbolTable<CloneableExpr> variables) {
        super(generator);
        this.variables = variables;
    }

    @Override
    public Expr visitQuantifier(Quantifier quantifier) {
        return variables.runInScope(() -> {
            Symbol boundedVariableName = quantifier.getBoundedVariableName();
            Type boundedVariableType = quantifier.getBoundedVariableType().getType();
            // If the name is already visible in the table, its existing constant is reused as the
            // bound variable instead of a fresh one.
            Expr boundedVariableExpr = getVariableExprAndStoreIfNotExisting(boundedVariableName, boundedVariableType);

            boolean universal = quantifier.isUniversal();

            // if Quantifier is universal, then create implication
            BoolExpr typeTruthExpr = generator.typeGenerator.createInTypeExpr(boundedVariableExpr, boundedVariableType);
            // The body translates to a value-sort term, and equating it with the true constant
            // turns it into a Z3 boolean the quantifier can hold.
            BoolExpr expressionTruthExpr = generator.context.mkEq(quantifier.getExpression().accept(generator), generator.vttConstExpr);
            BoolExpr expression;
            // Forall is restricted with an implication (x in type implies body) and exists with a
            // conjunction (x in type and body), so both range only over values of the bound type.
            if (universal) {
                expression = generator.context.mkImplies(typeTruthExpr, expressionTruthExpr);
            } else {
                expression = generator.context.mkAnd(typeTruthExpr, expressionTruthExpr);
            }

            // The quantifier uses weight 0 and no patterns, and the Z3 boolean result is wrapped
            // back into the value sort.
            return generator.createBooleanValueExpr(generator.context.mkQuantifier(universal, new Expr[]{boundedVariableExpr}, expression, 0, null, null, generator.context.mkSymbol("__quantifier_" + nextGeneratedId++ + "__"), null));
        });
    }

    @Override
    public Expr visitEquivalence(Equivalence equivalence) {
        return createBinaryOperationExpr(generator.equivFuncDecl, equivalence.getLeft(), equivalence.getRight());
    }

    @Override
    public Expr visitImplication(Implication implication) {
        return createBinaryOperationExpr(generator.impliesFuncDecl, implication.getLeft(), implication.getRight());
    }

    @Override
    public Expr visitDisjunction(Disjunction disjunction) {
        Expression[] subExpressions = disjunction.getSubExpressions();
        // An empty disjunction is false, its identity; a single operand is returned as its own
        // translation.
        if (subExpressions.length == 0) {
            return generator.vffConstExpr;
        }
        if (subExpressions.length == 1) {
            return subExpressions[0].accept(generator);
        }

        // Left fold: for a, b, c this builds or(or(a, b), c), translating each operand once, left
        // to right.
        Expr currentGlobalExpression = createBinaryOperationExpr(generator.orFuncDecl, subExpressions[0], subExpressions[1]);
        for (int i = 2; i < subExpressions.length; i++) {
            currentGlobalExpression = createBinaryOperationExpr(generator.orFuncDecl, currentGlobalExpression, subExpressions[i]);
        }

        return currentGlobalExpression;
    }

    @Override
    public Expr visitConditional(Conditional conditional) {
        return createConditional(conditional.getIfExpression(), conditional.getThenExpression(), conditional.getElseExpression());
    }

    /**
     * Only a condition equal to the true constant selects the then branch; false or any other
     * value selects the else branch. Both branches are always translated.
     */
    private Expr createConditional(Expression ifExpression, Expression thenExpression, Expression elseExpression) {
        return generator.context.mkITE(
                generator.context.mkEq(generator.vttConstExpr, ifExpression.accept(generator)), thenExpression.accept(generator), elseExpression.accept(generator));
    }

    @Override
    public Expr visitConjunction(Conjunction conjunction) {
        Expression[] subExpressions = conjunction.getSubExpressions();
        // An empty conjunction is true, its identity.
        if (subExpressions.length == 0) {
            return generator.vttConstExpr;
        }
        if (subExpressions.length == 1) {
            return subExpressions[0].accept(generator);
        }

        // Left fold like visitDisjunction: a, b, c gives and(and(a, b), c).
        Expr currentGlobalExpression = createBinaryOperationExpr(generator.andFuncDecl, subExpressions[0], subExpressions[1]);
        for (int i = 2; i < subExpressions.length; i++) {
            currentGlobalExpression = createBinaryOperationExpr(generator.andFuncDecl, currentGlobalExpression, subExpressions[i]);
        }

        return currentGlobalExpression;
    }

    @Override
    public Expr visitEquality(Equality equality) {
        // Mutates the AST node in place so that a literal always ends up on the right; for example
        // 5 == x becomes x == 5. If both sides are literals, they are simply swapped.
        if (equality.getLeft() instanceof ValueExpression) {
            Expression tmp = equality.getLeft();
            equality.setLeft(equality.getRight());
            equality.setRight(tmp);
        }
        if (equality.getRight() instanceof ValueExpression) {
            // A literal operand is compared through the value-equality generator rather than
            // through equalFuncDecl.
            return handleExpressionEqualToValue(equality.getLeft(), ((ValueExpression) equality.getRight()).getValue(), equality.getType());
        }
        switch (equality.getType()) {
            case EQUAL:
                return createBinaryOperationExpr(generator.equalFuncDecl, equality.getLeft(), equality.getRight());
            case NOT_EQUAL:
                return createBinaryOperationExpr(generator.notEqualFuncDecl, equality.getLeft(), equality.getRight());
            default:
                throw new IllegalArgumentException(equality.getType().name());
        }
    }

    /**
     * Builds the structural equality as a Z3 boolean, wraps it into the value sort, and negates
     * that wrapped value for NOT_EQUAL.
     */
    private Expr handleExpressionEqualToValue(Expression expression, Value value, Equality.Type equalityType) {
        BoolExpr equalityExpr = generator.expressionValueEqualityGenerator.createEquality(expression.accept(generator), value);
        Expr valueEqualityExpr = generator.createBooleanValueExpr(equalityExpr);
        switch (equalityType) {
            case EQUAL:
                return valueEqualityExpr;
            case NOT_EQUAL:
                return generator.notFuncDecl.apply(valueEqualityExpr);
            default:
                throw new IllegalArgumentException(equalityType.name());
        }
    }

    @Override
    public Expr visitRelational(Relational relational) {
        switch (relational.getType()) {
            case LESS_OR_EQUAL:
                return createBinaryOperationExpr(generator.lessOrEqualFuncDecl, relational.getLeft(), relational.getRight());
            case LESS_THAN:
                return createBinaryOperationExpr(generator.lessThanFuncDecl, relational.getLeft(), relational.getRight());
            case GREATER_THAN:
                return createBinaryOperationExpr(generator.greaterThanFuncDecl, relational.getLeft(), relational.getRight());
            case GREATER_OR_EQUAL:
                return createBinaryOperationExpr(generator.greaterOrEqualFuncDecl, relational.getLeft(), relational.getRight());
            default:
                throw new IllegalArgumentException(relational.getType().name());
        }

    }

    @Override
    public Expr visitInType(InType inType) {
        Expr expr = inType.getLeft().accept(generator);
        Type type = inType.getType().getType();
        // The type-membership constraint is a Z3 boolean, so it is wrapped into the value sort
        // like every other result.
        return generator.createBooleanValueExpr(generator.typeGenerator.createInTypeExpr(expr, type));
    }

    @Override
    public Expr visitAdditive(Additive additive) {
        switch (additive.getType()) {
            case ADD:
                return createBinaryOperationExpr(generator.sumFuncDecl, additive.getLeft(), additive.getRight());
            case SUBTRACT:
                return createBinaryOperationExpr(generator.subtractFuncDecl, additive.getLeft(), additive.getRight());
            default:
                throw new IllegalArgumentException(additive.getType().name());
        }
    }

    @Override
    public Expr visitStringConcatenation(StringConcatenation stringConcatenation) {
        return createBinaryOperationExpr(generator.stringConcatFuncDecl, stringConcatenation.getLeft(), stringConcatenation.getRight());
    }

    @Override
    public Expr visitMultiplicative(Multiplicative multiplicative) {
        switch (multiplicative.getType()) {
            case MULTIPLY:
                return createBinaryOperationExpr(generator.multiplyFuncDecl, multiplicative.getLeft(), multiplicative.getRight());
            default:
                throw new IllegalArgumentException(multiplicative.getType().name());
        }
    }

    @Override
    public Expr visitUnary(Unary unary) {
        switch (unary.getType()) {
            case NOT:
                return createUnaryOperationExpr(generator.notFuncDecl, unary.getExpression());
            default:
                throw new IllegalArgumentException(unary.getType().name());
        }
    }

    @Override
    public Expr visitArrayElementAccess(ArrayElementAccess arrayElementAccess) {
        return createBinaryOperationExpr(generator.vNthFuncDecl, arrayElementAccess.getArray(), arrayElementAccess.getIndex());
    }

    @Override
    public Expr visitObjectPropertyAccess(ObjectPropertyAccess objectPropertyAccess) {
        // The property key is passed as a literal Z3 string, so it is fixed by the AST node and
        // never evaluated as an expression.
        return createBinaryOperationExpr(generator.vDotFuncDecl, objectPropertyAccess.getObject(), generator.context.mkString(objectPropertyAccess.getKey()));
    }

    @Override
    public Expr visitProgramVariableRef(ProgramVariableRef programVariableRef) {
        return getVariableExpr(programVariableRef.getVariableName());
    }

    /**
     * In every overload the left operand is translated before the right. The Expr overloads take
     * an operand that is already translated, as the folds in visitConjunction and visitDisjunction
     * and property access need.
     */
    private Expr createBinaryOperationExpr(FuncDecl funcDecl, Expression left, Expression right) {
        return createBinaryOperationExpr(funcDecl, left.accept(generator), right);
    }

    private Expr createBinaryOperationExpr(FuncDecl funcDecl, Expr left, Expression right) {
        return funcDecl.apply(left, right.accept(generator));
    }

    private Expr createBinaryOperationExpr(FuncDecl funcDecl, Expression left, Expr right) {
        return funcDecl.apply(left.accept(generator), right);
    }

    private Expr createUnaryOperationExpr(FuncDecl funcDecl, Expression expression) {
        return funcDecl.apply(expression.accept(generator));
    }

    /**
     * An empty list gives true, and a single element is returned as it is; otherwise mkAnd joins
     * all elements.
     */
    BoolExpr createAndExpression(List<BoolExpr> andExprs) {
        if (andExprs.isEmpty()) {
            return generator.context.mkTrue();
        }
        return andExprs.size() == 1 ? andExprs.get(0) : generator.context.mkAnd(andExprs.toArray(new BoolExpr[0]));
    }

    /*package*/ Expr createLetExpr(Symbol boundedVariableSymbol, Expr valueExpr, Expression expression) {
        // The substitution lives only in a scope around this one translation. valueExpr is stored
        // as an already built term and is not translated again.
        return programVariableSubstitutions.runInScope(() -> {
            programVariableSubstitutions.put(boundedVariableSymbol, new CloneableExpr(valueExpr));
            return expression.accept(generator);
        });
    }

    /*package*/ Expr getVariableExprAndStoreIfNotExisting(Symbol variableSymbol, Type type) {
        // Checks only the variables table, not let substitutions; a stored constant is reused
        // whatever type is passed.
        if (variables.contains(variableSymbol)) {
            return variables.get(variableSymbol).getExpr();
        }
        return createVariableExpr(variableSymbol, type, true);
    }

    /*package*/ Expr createVariableExpr(Sort sort) {
        // Fresh name from the generator with a caller-chosen sort; it is registered but not stored
        // in any table.
        Expr variableExpr = generator.context.mkConst(generator.generateUnusedVariableName(), sort);
        generator.registerFuncDecl(variableExpr.getFuncDecl());
        return variableExpr;
    }

    /*package*/ Expr createVariableExpr(Type type) {
        // Anonymous variable: it gets a fresh name and is not stored, so it can never be found by
        // name later.
        return createVariableExpr(Symbol.symbol(generator.generateUnusedVariableName()), type, false);
    }

    /*package*/ Expr createVariableExpr(Symbol variableSymbol, Type type, boolean storeVariable) {
        Expr variableExpr;
        // A refinement type is unwrapped recursively with the same storeVariable flag, so only its
        // base type chooses how the constant is built here.
        if (type instanceof RefinementType) {
            variableExpr = createVariableExpr(variableSymbol, ((RefinementType) type).getType(), storeVariable);
        } else if (TypeHelper.isResourceType(type)) {
            variableExpr = createResourceVariableExpr(variableSymbol);
        } else {
            variableExpr = createVariableExpr(variableSymbol);
        }

        // Registration runs on every branch, so each constant built here reaches the generator.
        generator.registerFuncDecl(variableExpr.getFuncDecl());
        if (storeVariable) {
            variables.put(variableSymbol, new CloneableExpr(variableExpr));
        }
        return variableExpr;
    }

    private Expr createResourceVariableExpr(Symbol variableSymbol) {
        return generator.resourceGenerator.createResourceExpr(variableSymbol);
    }

    private Expr createVariableExpr(Symbol variableSymbol) {
        // A plain value-sort constant named after the symbol, so the same name yields the same Z3
        // constant.
        return generator.context.mkConst(variableSymbol.getName(), generator.valueSort);
    }

    /*package*/ boolean existsVariableExpr(Symbol variableSymbol) {
        if (!programVariableSubstitutions.contains(variableSymbol) && !variables.contains(variableSymbol)) {
            return false;
        }
        return true;
    }

    /*package*/ Expr getVariableExpr(Symbol variableSymbol) {
        // A let substitution wins over a stored variable; an unknown name fails with
        // IllegalStateException.
        if (programVariableSubstitutions.contains(variableSymbol)) {
            return programVariableSubstitutions.get(variableSymbol).getExpr();
        }
        if (variables.contains(variableSymbol)) {
            return variables.get(variableSymbol).getExpr();
        }

        throw new IllegalStateException("No existing variable: " + variableSymbol.toString());
    }

}
