package rsl.smt.z3.generator;

import com.microsoft.z3.BoolExpr;
import com.microsoft.z3.Expr;
import com.microsoft.z3.IntExpr;
import com.microsoft.z3.Quantifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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
import rsl.types.visitor.TypeVisitor;
import rsl.utils.symbolTable.Symbol;
import rsl.utils.symbolTable.SymbolTable;

/**
 * Class in charge of generating all Z3 type logic based on the Abstract Syntax Tree of the RSL code.
 */
class TypeGenerator {
    private Generator generator;

    /**
     * InternalInTypeGenerator
     * <p>
     * Class in charge of generating Z3 code to assert that a Value is part of the Type's defined set of
     * values
     */
    private class InternalInTypeGenerator implements TypeVisitor<BoolExpr> {
        private final Expr expr;

        /**
         * Constructor for this InTypePredicateGenerator
         *
         * @param expr Expression referring to the value to verify if is part of the recently accepted
         *             type in the accept() method
         */
        InternalInTypeGenerator(Expr expr) {
            this.expr = expr;
        }

        @Override
        public BoolExpr visitAnyType(AnyType anyType) {
            // Any is modelled as every value that does not satisfy goodR, so resources never fall
            // under it.
            return generator.context.mkNot((BoolExpr) generator.goodRFuncDecl.apply(expr));
        }

        @Override
        public BoolExpr visitArrayType(ArrayType arrayType) {
            List<BoolExpr> restrictions = new ArrayList<>();
            restrictions.add((BoolExpr) generator.goodAFuncDecl.apply(expr));
            // The bound index gets a fresh name so it cannot capture or clash with a constant
            // already in use.
            IntExpr iExpr = generator.context.mkIntConst(generator.generateUnusedVariableName());
            Expr childExpr = generator.vNthFuncDecl.apply(expr, generator.createIntegerValueExpr(iExpr));
            BoolExpr childExprTypeRestriction = createInTypeExpr(childExpr, arrayType.getChildType());
            IntExpr arrayLengthExpr = (IntExpr) generator.getGeneralToIntegerAccessorFuncDecl().apply(
                    generator.getValueToGeneralAccessorFuncDecl().apply(
                            generator.vLengthFuncDecl.apply(expr)));
            // The bound is half-open. For a length of 3, only indices 0, 1 and 2 must hold a child
            // of the element type.
            BoolExpr limitIExpr = generator.context.mkAnd(
                    new BoolExpr[]{generator.context.mkLe(generator.context.mkInt(0), iExpr),
                            generator.context.mkLt(iExpr, arrayLengthExpr)});
            // Universal quantifier over the index. Elements outside the bounds stay unconstrained.
            Quantifier childrenRestriction = generator.context.mkQuantifier(
                    true, new Expr[]{iExpr},
                    generator.context.mkImplies(limitIExpr, childExprTypeRestriction),
                    0, null, null, null, null);
            restrictions.add(childrenRestriction);
            return createAndExpression(restrictions);
        }

        @Override
        public BoolExpr visitBooleanType(BooleanType booleanType) {
            return (BoolExpr) generator.inBooleanFuncDecl.apply(expr);
        }

        @Override
        public BoolExpr visitIntegerType(IntegerType integerType) {
            return (BoolExpr) generator.inIntegerFuncDecl.apply(expr);
        }

        @Override
        public BoolExpr visitNullType(NullType nullType) {
            return generator.context.mkEq(expr, generator.vNullConstExpr);
        }

        @Override
        public BoolExpr visitEmptyObjectType(EmptyObjectType emptyObjectType) {
            return (BoolExpr) generator.goodOFuncDecl.apply(expr);
        }

        /**
         * One ObjectType node carries exactly one property. The value must be an object, must have
         * that field, and the field's value must be in the property type.
         */
        @Override
        public BoolExpr visitObjectType(ObjectType objectType) {
            List<BoolExpr> restrictions = new ArrayList<>();
            restrictions.add((BoolExpr) generator.goodOFuncDecl.apply(expr));
            Expr nameExpr = generator.context.mkString(objectType.getPropertyName());
            restrictions.add((BoolExpr) generator.vHasFieldFuncDecl.apply(expr, nameExpr));
            Expr propertyExpr = generator.vDotFuncDecl.apply(expr, nameExpr);
            restrictions.add(createInTypeExpr(propertyExpr, objectType.getPropertyType()));
            return createAndExpression(restrictions);
        }

        /**
         * Always assert that a value of type { attr : T | ∃z . P(z) } is equivalent to
         * the conjunction of a value is in type T and the expression P(z) with z being
         * represented by the variable used in the accepted expression itself.
         * */
        @Override
        public BoolExpr visitRefinementType(RefinementType refinementType) {
            List<BoolExpr> restrictions = new ArrayList<>();
            restrictions.add(createInTypeExpr(expr, refinementType.getType()));
            // The refinement's bound variable is let-bound to this value, and the predicate must
            // then evaluate to vttConstExpr.
            restrictions.add(generator.context.mkEq(generator.expressionGenerator.createLetExpr(
                    refinementType.getBoundVariable(),
                    expr,
                    refinementType.getExpression()
            ), generator.vttConstExpr));
            return createAndExpression(restrictions);
        }

        @Override
        public BoolExpr visitRegexType(rsl.types.RegexType regexType) {
            // Regex types are rejected here, so no type that reaches this visitor may contain one.
            throw new IllegalStateException();
        }

        @Override
        public BoolExpr visitResourceType(ResourceType resourceType) {
            List<BoolExpr> restrictions = new ArrayList<>();
            restrictions.add((BoolExpr) generator.goodRFuncDecl.apply(expr));
            // With no name, any value satisfying goodR matches. With a name, the resource's type
            // string must also equal it exactly.
            if (resourceType.getName() != null) {
                restrictions.add(generator.context.mkEq(
                        generator.getResourceTypeAccessorFuncDecl().apply(expr),
                        generator.context.mkString(resourceType.getName().getName())));
            }
            return generator.expressionGenerator.createAndExpression(restrictions);
        }

        @Override
        public BoolExpr visitStringType(StringType stringType) {
            List<BoolExpr> restrictions = new ArrayList<>();
            restrictions.add((BoolExpr) generator.inStringFuncDecl.apply(expr));
            return generator.expressionGenerator.createAndExpression(restrictions);
        }

        @Override
        public BoolExpr visitTypeVariable(TypeVariable typeVariable) {
            // A type variable is checked against the type it is bound to.
            return typeVariable.getType().accept(this);
        }

        @Override
        public BoolExpr visitUriType(UriType uriType) {
            return (BoolExpr) generator.inStringFuncDecl.apply(expr);
        }

        /**
         * This method checks amount of expressions that needs to be included in the and if it's only
         * 1 then it returns only that expression instead of an ANDed one. If there's no expressions
         * to include, it returns a true expression.
         * If there's multiple expressions to include, creates an AND expression combining them all.
         */
        private BoolExpr createAndExpression(List<BoolExpr> andExprs) {
            // A single restriction is returned unwrapped. An empty list yields true, meaning no
            // restriction.
            if (andExprs.size() == 1) {
                return andExprs.get(0);
            } else if (!andExprs.isEmpty()) {
                return generator.context.mkAnd(andExprs.toArray(new BoolExpr[0]));
            } else {
                return generator.context.mkTrue();
            }
        }
    }

    /**
     * Constructor for this Type Generator.
     *
     * @param generator Parent generator for this subgenerator with references to the Z3 Context and global
         *                  expressions needed.
     */
    TypeGenerator(Generator generator) {
        this.generator = generator;
    }

    /**
     * Makes use of the InternalInTypeGenerator to generate a Z3 Boolean Predicate that verifies if the
     * provided expression is part of the provided type.
     *
     * @param targetExpr The expression fir which to verify if it is part of the provided Type
     * @param type       The type in which to verify if the provided expression is part of
     * @return A boolean predicate expression verifying exactly what was mentioned above
     */
    BoolExpr createInTypeExpr(Expr targetExpr, Type type) {
        return type.accept(new InternalInTypeGenerator(targetExpr));
    }

    /**
     * Generates the Type assertion from an entire environment.
     *
     * @param environment Environment object containing all the variables and their respective types.
     * @return a boolean expression equivalent to the resulting assertion.
     */
    BoolExpr createInTypeExprFromEnvironment(SymbolTable<Type> environment) {
        // First of all lets make sure all variables exist in the environment in the first place for
        // the actual type assertion generation
        for (Map.Entry<Symbol, Type> entry : environment.getEntries().entrySet()) {
            Symbol variableSymbol = entry.getKey();
            Type variableType = entry.getValue();
            generator.expressionGenerator.getVariableExprAndStoreIfNotExisting(variableSymbol, variableType);
        }
        List<BoolExpr> exprs = new ArrayList<>();
        for (Map.Entry<Symbol, Type> entry : environment.getEntries().entrySet()) {
            Symbol variableSymbol = entry.getKey();
            Type variableType = entry.getValue();
            // The variable already exists after the first pass, so this call only looks it up.
            Expr variableExpr = generator.expressionGenerator.getVariableExprAndStoreIfNotExisting(variableSymbol, variableType);
            // We generate the inType assertion for each variable object part of the environment
            exprs.add(createInTypeExpr(variableExpr, entry.getValue()));
        }
        // Finally we create an AND assertion that makes all variables in the environment be ON their
        // defined type
        return generator.expressionGenerator.createAndExpression(exprs);
    }
}
