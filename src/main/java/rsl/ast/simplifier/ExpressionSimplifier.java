package rsl.ast.simplifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

import rsl.ast.entity.ASTEntity;
import rsl.ast.entity.expression.ArrayElementAccess;
import rsl.ast.entity.expression.Conditional;
import rsl.ast.entity.expression.Expression;
import rsl.ast.entity.expression.ObjectPropertyAccess;
import rsl.ast.entity.expression.Predicate;
import rsl.ast.entity.expression.ProgramVariableRef;
import rsl.ast.entity.expression.Quantifier;
import rsl.ast.entity.expression.Unary;
import rsl.ast.entity.expression.binary.Additive;
import rsl.ast.entity.expression.binary.Equality;
import rsl.ast.entity.expression.binary.Equivalence;
import rsl.ast.entity.expression.binary.Expand;
import rsl.ast.entity.expression.binary.Implication;
import rsl.ast.entity.expression.binary.InType;
import rsl.ast.entity.expression.binary.Matches;
import rsl.ast.entity.expression.binary.Multiplicative;
import rsl.ast.entity.expression.binary.Relational;
import rsl.ast.entity.expression.binary.RepresentationOf;
import rsl.ast.entity.expression.binary.ResourceIdOf;
import rsl.ast.entity.expression.binary.StringConcatenation;
import rsl.ast.entity.expression.value.ArrayValueExpression;
import rsl.ast.entity.expression.value.ObjectValueExpression;
import rsl.ast.entity.expression.value.ValueExpression;
import rsl.ast.entity.expression.vararg.Conjunction;
import rsl.ast.entity.expression.vararg.Disjunction;
import rsl.ast.simplifier.knowledge.KnowledgeCatalog;
import rsl.ast.simplifier.knowledge.KnowledgeDeducer;
import rsl.ast.visitor.AbstractASTVisitor;
import rsl.evaluator.expression.ExpressionEvaluator;
import rsl.repository.ResourceRepository;
import rsl.utils.ScopedTable;
import rsl.utils.symbolTable.Symbol;
import rsl.utils.symbolTable.SymbolTable;
import rsl.values.BooleanValue;
import rsl.values.Value;

/**
 * Partially evaluates an expression. Known variable values take the place of their references,
 * an operator whose operands are all constant is computed by the ExpressionEvaluator, and the
 * boolean operators, conditionals and quantifiers short-circuit on a constant operand. What cannot
 * be decided is rebuilt from its simplified operands.
 */
public class ExpressionSimplifier {

    /**
     * Simplifies with an empty resource repository and the default state, in which advanced
     * simplification is off. The result is a ValueExpression when the whole expression folds.
     */
    public Expression simplify(Expression expression, Map<Symbol, Value> variableValues) {
        InternalExpressionSimplifier simplifier = new InternalExpressionSimplifier(variableValues, new ResourceRepository(), new ScopedTable<>());
        return (Expression) simplifier.simplify(expression).getEntity();
    }

    /**
     * The outcome of simplifying one node: a constant value, or the entity left when the node
     * could not be folded. A value result still yields an entity, as a ValueExpression.
     */
    public static class InternalSimplifyResult {
        private final Value value;
        private final ASTEntity entity;

        public InternalSimplifyResult(Value value) {
            this.value = value;
            this.entity = new ValueExpression(value);
        }

        public InternalSimplifyResult(ASTEntity entity) {
            // A literal entity counts as a constant, whichever constructor built the result.
            this.value = entity instanceof ValueExpression ? ((ValueExpression) entity).getValue() : null;
            this.entity = entity;
        }

        public ASTEntity getEntity() {
            return entity;
        }

        Optional<Value> getValue() {
            return Optional.ofNullable(value);
        }
    }

    /**
     * Simplifies one expression tree under fixed variable values. Knowledge assumed inside a scope
     * of the knowledge catalog (the condition of an implication or a conditional, or what the
     * TypeSimplifier assumes) also gives values to the expressions it maps.
     */
    public static class InternalExpressionSimplifier extends AbstractASTVisitor<InternalSimplifyResult> {
        private SymbolTable<Value> variableValues;
        ExpressionEvaluator expressionEvaluator;
        KnowledgeCatalog knowledgeCatalog;
        KnowledgeDeducer knowledgeDeducer;
        private LiteralSimplifier literalSimplifier;
        private PredicateSimplifier predicateSimplifier;
        private InTypeSimplifier inTypeSimplifier;

        /**
         * The evaluator reads the same variable table, so a variable hidden by a quantifier is
         * hidden from it too.
         */
        public InternalExpressionSimplifier(Map<Symbol, Value> variableValues, ResourceRepository resourceRepository, ScopedTable<Short, Value> state) {
            this.variableValues = new SymbolTable<>(variableValues);
            this.expressionEvaluator = new ExpressionEvaluator(this.variableValues, resourceRepository);
            this.knowledgeCatalog = new KnowledgeCatalog();
            this.knowledgeDeducer = new KnowledgeDeducer(this, resourceRepository, knowledgeCatalog);
            this.literalSimplifier = new LiteralSimplifier(this);
            this.predicateSimplifier = new PredicateSimplifier(this);
            this.inTypeSimplifier = new InTypeSimplifier(this, state);
        }

        public InternalSimplifyResult simplify(Expression expression) {
            return expression.accept(this);
        }

        /**
         * The value of a constant result, or else the value the knowledge catalog maps its entity
         * to.
         */
        public Optional<Value> getValue(InternalSimplifyResult result) {
            Optional<Value> value = result.getValue();
            if (value.isPresent()) {
                return value;
            }
            return knowledgeCatalog.resolveExpression(result.getEntity());
        }

        /**
         * Nodes with no rule here, such as resourcecreated, are kept as they are.
         */
        @Override
        public InternalSimplifyResult defaultCase(ASTEntity entity) {
            return new InternalSimplifyResult(entity);
        }

        @Override
        public InternalSimplifyResult visitValue(ValueExpression valueExpression) {
            return literalSimplifier.visitValue(valueExpression);
        }

        @Override
        public InternalSimplifyResult visitArrayValue(ArrayValueExpression arrayValueExpression) {
            return literalSimplifier.visitArrayValue(arrayValueExpression);
        }

        @Override
        public InternalSimplifyResult visitObjectValue(ObjectValueExpression objectValueExpression) {
            return literalSimplifier.visitObjectValue(objectValueExpression);
        }

        @Override
        public InternalSimplifyResult visitPredicate(Predicate predicate) {
            return predicateSimplifier.casePredicate(predicate);
        }

        @Override
        public InternalSimplifyResult visitInType(InType inType) {
            return inTypeSimplifier.handleInType(inType);
        }

        @Override
        public InternalSimplifyResult visitProgramVariableRef(ProgramVariableRef programVariableRef) {
            Symbol variable = programVariableRef.getVariableName();
            // A variable hidden by a quantifier is bound to null, and so has no value.
            Value value = variableValues.contains(variable) ? variableValues.get(variable) : null;
            if (value != null) {
                return new InternalSimplifyResult(value);
            }
            return result(new ProgramVariableRef(variable, programVariableRef.getOriginalEObject()));
        }

        @Override
        public InternalSimplifyResult visitConjunction(Conjunction conjunction) {
            List<Expression> remainingSubExpressions = new ArrayList<>();
            for (Expression subExpression : conjunction.getSubExpressions()) {
                InternalSimplifyResult internalSubExpression = simplify(subExpression);
                Optional<Boolean> truthValue = getTruthValue(internalSubExpression);
                if (!truthValue.isPresent()) {
                    remainingSubExpressions.add((Expression) internalSubExpression.getEntity());
                } else if (!truthValue.get()) {
                    // A false operand decides the conjunction. Later operands are not looked at,
                    // as the evaluator does not evaluate them either.
                    return new InternalSimplifyResult(new BooleanValue(false));
                }
                // A true operand is dropped.
            }
            if (remainingSubExpressions.isEmpty()) {
                return new InternalSimplifyResult(new BooleanValue(true));
            }
            if (remainingSubExpressions.size() == 1) {
                return result(remainingSubExpressions.get(0));
            }
            return result(new Conjunction(conjunction.getOriginalEObject(), remainingSubExpressions.toArray(new Expression[0])));
        }

        @Override
        public InternalSimplifyResult visitDisjunction(Disjunction disjunction) {
            List<Expression> remainingSubExpressions = new ArrayList<>();
            for (Expression subExpression : disjunction.getSubExpressions()) {
                InternalSimplifyResult internalSubExpression = simplify(subExpression);
                Optional<Boolean> truthValue = getTruthValue(internalSubExpression);
                if (!truthValue.isPresent()) {
                    remainingSubExpressions.add((Expression) internalSubExpression.getEntity());
                } else if (truthValue.get()) {
                    // A true operand decides the disjunction; a false one is dropped.
                    return new InternalSimplifyResult(new BooleanValue(true));
                }
            }
            if (remainingSubExpressions.isEmpty()) {
                return new InternalSimplifyResult(new BooleanValue(false));
            }
            if (remainingSubExpressions.size() == 1) {
                return result(remainingSubExpressions.get(0));
            }
            return result(new Disjunction(disjunction.getOriginalEObject(), remainingSubExpressions.toArray(new Expression[0])));
        }

        @Override
        public InternalSimplifyResult visitImplication(Implication implication) {
            InternalSimplifyResult internalLeft = simplify(implication.getLeft());
            Optional<Boolean> leftTruthValue = getTruthValue(internalLeft);
            if (leftTruthValue.isPresent()) {
                // "false => e" holds without looking at e, and "true => e" is e.
                return leftTruthValue.get()
                        ? simplify(implication.getRight())
                        : new InternalSimplifyResult(new BooleanValue(true));
            }
            Expression left = (Expression) internalLeft.getEntity();
            // The right side only matters when the left side holds, so it is simplified assuming it.
            InternalSimplifyResult internalRight = assuming(left, () -> simplify(implication.getRight()));
            Optional<Boolean> rightTruthValue = getTruthValue(internalRight);
            if (rightTruthValue.isPresent() && rightTruthValue.get()) {
                return new InternalSimplifyResult(new BooleanValue(true));
            }
            return result(new Implication(left, (Expression) internalRight.getEntity(), implication.getOriginalEObject()));
        }

        @Override
        public InternalSimplifyResult visitConditional(Conditional conditional) {
            InternalSimplifyResult internalCondition = simplify(conditional.getIfExpression());
            Optional<Boolean> conditionTruthValue = getTruthValue(internalCondition);
            if (conditionTruthValue.isPresent()) {
                // A known condition selects its branch; the other one is dropped unsimplified.
                return conditionTruthValue.get()
                        ? simplify(conditional.getThenExpression())
                        : simplify(conditional.getElseExpression());
            }
            Expression condition = (Expression) internalCondition.getEntity();
            InternalSimplifyResult internalThen = assuming(condition, () -> simplify(conditional.getThenExpression()));
            InternalSimplifyResult internalElse = simplify(conditional.getElseExpression());
            return result(new Conditional(condition,
                    (Expression) internalThen.getEntity(),
                    (Expression) internalElse.getEntity(),
                    conditional.getOriginalEObject()));
        }

        @Override
        public InternalSimplifyResult visitQuantifier(Quantifier quantifier) {
            Symbol variable = quantifier.getBoundedVariableName();
            // The bound variable hides a known value and any knowledge of the same name inside the
            // body. Both tables read a null binding as no value.
            InternalSimplifyResult internalBody = variableValues.runInScope(() -> knowledgeCatalog.runInScope(() -> {
                variableValues.put(variable, null);
                knowledgeCatalog.addExpressionMapping(new ProgramVariableRef(variable), null);
                return simplify(quantifier.getExpression());
            }));
            Optional<Boolean> bodyTruthValue = getTruthValue(internalBody);
            // "forall" over a true body holds and "exists" over a false body fails, whatever the
            // values of the type. The other two cases depend on the type having values.
            if (bodyTruthValue.isPresent() && bodyTruthValue.get() == quantifier.isUniversal()) {
                return new InternalSimplifyResult(new BooleanValue(quantifier.isUniversal()));
            }
            return result(new Quantifier(quantifier.isUniversal(), variable, quantifier.getBoundedVariableType(),
                    (Expression) internalBody.getEntity(), quantifier.getOriginalEObject()));
        }

        @Override
        public InternalSimplifyResult visitEquivalence(Equivalence equivalence) {
            return fold(operands -> new Equivalence(operands[0], operands[1], equivalence.getOriginalEObject()),
                    simplify(equivalence.getLeft()), simplify(equivalence.getRight()));
        }

        @Override
        public InternalSimplifyResult visitEquality(Equality equality) {
            return fold(operands -> new Equality(equality.getType(), operands[0], operands[1], equality.getOriginalEObject()),
                    simplify(equality.getLeft()), simplify(equality.getRight()));
        }

        @Override
        public InternalSimplifyResult visitRelational(Relational relational) {
            return fold(operands -> new Relational(relational.getType(), operands[0], operands[1], relational.getOriginalEObject()),
                    simplify(relational.getLeft()), simplify(relational.getRight()));
        }

        @Override
        public InternalSimplifyResult visitAdditive(Additive additive) {
            return fold(operands -> new Additive(additive.getType(), operands[0], operands[1], additive.getOriginalEObject()),
                    simplify(additive.getLeft()), simplify(additive.getRight()));
        }

        @Override
        public InternalSimplifyResult visitMultiplicative(Multiplicative multiplicative) {
            return fold(operands -> new Multiplicative(multiplicative.getType(), operands[0], operands[1], multiplicative.getOriginalEObject()),
                    simplify(multiplicative.getLeft()), simplify(multiplicative.getRight()));
        }

        @Override
        public InternalSimplifyResult visitStringConcatenation(StringConcatenation stringConcatenation) {
            return fold(operands -> new StringConcatenation(operands[0], operands[1], stringConcatenation.getOriginalEObject()),
                    simplify(stringConcatenation.getLeft()), simplify(stringConcatenation.getRight()));
        }

        @Override
        public InternalSimplifyResult visitUnary(Unary unary) {
            return fold(operands -> new Unary(unary.getType(), operands[0], unary.getOriginalEObject()),
                    simplify(unary.getExpression()));
        }

        @Override
        public InternalSimplifyResult visitObjectPropertyAccess(ObjectPropertyAccess objectPropertyAccess) {
            return fold(operands -> new ObjectPropertyAccess(operands[0], objectPropertyAccess.getKey(), objectPropertyAccess.getOriginalEObject()),
                    simplify(objectPropertyAccess.getObject()));
        }

        @Override
        public InternalSimplifyResult visitArrayElementAccess(ArrayElementAccess arrayElementAccess) {
            return fold(operands -> new ArrayElementAccess(operands[0], operands[1], arrayElementAccess.getOriginalEObject()),
                    simplify(arrayElementAccess.getArray()), simplify(arrayElementAccess.getIndex()));
        }

        @Override
        public InternalSimplifyResult visitMatches(Matches matches) {
            return fold(operands -> new Matches(matches.getPattern(), operands[0], matches.getOriginalEObject()),
                    simplify(matches.getString()));
        }

        @Override
        public InternalSimplifyResult visitExpand(Expand expand) {
            return fold(operands -> new Expand(expand.getUriTemplate(), operands[0], expand.getOriginalEObject()),
                    simplify(expand.getDictionary()));
        }

        @Override
        public InternalSimplifyResult visitRepresentationOf(RepresentationOf representationOf) {
            return fold(operands -> new RepresentationOf(operands[0], operands[1], representationOf.getOriginalEObject()),
                    simplify(representationOf.getRepresentation()), simplify(representationOf.getResource()));
        }

        @Override
        public InternalSimplifyResult visitResourceIdOf(ResourceIdOf resourceIdOf) {
            return fold(operands -> new ResourceIdOf(operands[0], operands[1], resourceIdOf.getOriginalEObject()),
                    simplify(resourceIdOf.getIdentifier()), simplify(resourceIdOf.getResource()));
        }

        /**
         * Computes the node with the evaluator when every operand has a value. Otherwise the node
         * is rebuilt from the simplified operands. The builder receives the operands in the order
         * given.
         */
        private InternalSimplifyResult fold(Function<Expression[], Expression> builder, InternalSimplifyResult... operands) {
            Expression[] operandEntities = new Expression[operands.length];
            Expression[] operandValues = new Expression[operands.length];
            boolean allOperandsKnown = true;
            for (int i = 0; i < operands.length; i++) {
                operandEntities[i] = (Expression) operands[i].getEntity();
                Optional<Value> value = getValue(operands[i]);
                if (value.isPresent()) {
                    operandValues[i] = new ValueExpression(value.get());
                } else {
                    allOperandsKnown = false;
                }
            }
            if (allOperandsKnown) {
                try {
                    return new InternalSimplifyResult(expressionEvaluator.evaluate(builder.apply(operandValues)));
                } catch (RuntimeException e) {
                    // The evaluator rejects these values (a wrong kind, an index out of bounds).
                    // The node is kept: a guard around it that is still unknown may keep it from
                    // ever being evaluated.
                }
            }
            return result(builder.apply(operandEntities));
        }

        /**
         * Runs the supplier in a knowledge scope where the assumption holds. What it implies is
         * forgotten afterwards.
         */
        private InternalSimplifyResult assuming(Expression assumption, Supplier<InternalSimplifyResult> supplier) {
            return knowledgeCatalog.runInScope(() -> {
                knowledgeDeducer.deduceKnowledge(assumption);
                return supplier.get();
            });
        }

        /**
         * A rebuilt expression becomes a value when the knowledge catalog maps it to one.
         */
        private InternalSimplifyResult result(Expression expression) {
            Optional<Value> knownValue = knowledgeCatalog.resolveExpression(expression);
            if (knownValue.isPresent()) {
                return new InternalSimplifyResult(knownValue.get());
            }
            return new InternalSimplifyResult(expression);
        }

        /**
         * Present only for a boolean value. A value of another kind decides nothing, so an operand
         * holding one is kept.
         */
        private Optional<Boolean> getTruthValue(InternalSimplifyResult result) {
            return getValue(result)
                    .filter(value -> value instanceof BooleanValue)
                    .map(value -> ((BooleanValue) value).getValue());
        }
    }
}
