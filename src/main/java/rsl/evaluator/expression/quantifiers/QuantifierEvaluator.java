/*
 * Evaluates quantifier expressions to a BooleanValue by routes tried in order: registered
 * handlers, enumeration of stored resources when the bound type's leaf is a resource type,
 * enumeration of stored representation data when the type is based on an empty object type, and
 * otherwise an SMT satisfiability check. The enumerating routes bind the variable in the shared
 * symbol table for each candidate and evaluate the body with the ExpressionEvaluator. They then
 * fold the per-candidate results into a universal or existential answer.
 */
package rsl.evaluator.expression.quantifiers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rsl.ast.entity.expression.Expression;
import rsl.ast.entity.expression.Quantifier;
import rsl.ast.entity.expression.value.ValueExpression;
import rsl.ast.printer.PrettyPrinter;
import rsl.ast.simplifier.ExpressionSimplifier;
import rsl.ast.visitor.AbstractASTVisitor;
import rsl.ast.visitor.replacer.ProgramVariableRefReplacer;
import rsl.entities.Resource;
import rsl.evaluator.expression.ExpressionEvaluator;
import rsl.evaluator.expression.quantifiers.handler.ForEachQuantifierHandler;
import rsl.evaluator.expression.quantifiers.handler.QuantifierEvaluatorHandler;
import rsl.evaluator.values.InTypeEvaluator;
import rsl.repository.ResourceRepository;
import rsl.smt.LogicEvaluator;
import rsl.smt.SmtEvaluatorFactory;
import rsl.types.ResourceType;
import rsl.types.Type;
import rsl.types.helper.TypeHelper;
import rsl.utils.symbolTable.Symbol;
import rsl.utils.symbolTable.SymbolTable;
import rsl.values.BooleanValue;
import rsl.values.ResourceValue;
import rsl.values.Value;

public class QuantifierEvaluator extends AbstractASTVisitor<Value> {
    private Logger logger = LoggerFactory.getLogger(getClass());

    private final ExpressionEvaluator evaluator;
    private final ResourceRepository resourceRepository;
    /**
     * Symbol table shared with the evaluator: the enumerating routes bind the quantified variable
     * here, and the SMT route reads all current entries from it.
     */
    private final SymbolTable<Value> variableValues;
    private ExpressionSimplifier simplifier;
    private InTypeEvaluator inTypeEvaluator = new InTypeEvaluator();
    private TypeHelper typeHelper = new TypeHelper();
    /**
     * Created lazily from SmtEvaluatorFactory the first time a quantifier reaches the SMT route.
     */
    private LogicEvaluator logicEvaluator;

    private List<QuantifierEvaluatorHandler> quantifierEvaluatorHandlers = new ArrayList<>();

    public QuantifierEvaluator(ExpressionEvaluator evaluator, ResourceRepository resourceRepository, SymbolTable<Value> variableValues) {
        this(evaluator, resourceRepository, variableValues, new ArrayList<>());
    }

    public QuantifierEvaluator(ExpressionEvaluator evaluator, ResourceRepository resourceRepository, SymbolTable<Value> variableValues, List<QuantifierEvaluatorHandler> additionalQuantifierEvaluatorHandlers) {
        this.evaluator = evaluator;
        this.resourceRepository = resourceRepository;
        this.variableValues = variableValues;
        this.simplifier = new ExpressionSimplifier();

        this.quantifierEvaluatorHandlers = new ArrayList<>();

        // The base handler is registered before the caller's extra handlers, so it is consulted
        // first.
        this.initBaseQuantifierEvaluatorHandlers();

        this.quantifierEvaluatorHandlers.addAll(additionalQuantifierEvaluatorHandlers);
    }

    private void initBaseQuantifierEvaluatorHandlers() {
        quantifierEvaluatorHandlers.add(new ForEachQuantifierHandler());
    }

    @Override
    public Value visitQuantifier(Quantifier quantifier) {
        Symbol variable = quantifier.getBoundedVariableName();
        Type type = TypeHelper.resolveType(quantifier.getBoundedVariableType().getType());
        Expression expression = quantifier.getExpression();
        // The leaf type decides the resource route, while the object route tests the whole
        // resolved type.
        Type leafType = typeHelper.getLeafType(type);

        // The first handler that produces a value decides the result
        for (QuantifierEvaluatorHandler quantifierEvaluatorHandler : quantifierEvaluatorHandlers) {
            Optional<Value> valueOptional = quantifierEvaluatorHandler.evaluate(quantifier, this.evaluator);
            if(valueOptional.isPresent()) {
                return valueOptional.get();
            }
        }

        // Reached only when no handler returned a value.
        if(TypeHelper.isResourceType(leafType)) {
            return resolveQuantifierOverResourceType(quantifier.isUniversal(), variable, TypeHelper.getResourceType(type), expression);
        }

        if(TypeHelper.isBasedOnEmptyObjectType(type)) {
            return resolveQuantifierOverObjectType(quantifier.isUniversal(), variable, type, expression);
        }

        return resolveNormalQuantifier(quantifier);
    }

    private BooleanValue resolveQuantifierOverResourceType(boolean universal, Symbol resourceProgramVariable, ResourceType resourceType, Expression expression) {
        List<Resource> resources = resourceRepository.getResourcesByType(resourceType);
        List<BooleanValue> results = new ArrayList<>(resources.size());
        for (Resource resource : resources) {
            // Each resource is bound in its own runInScope call; the body must evaluate to a
            // BooleanValue or the cast throws.
            results.add(variableValues.runInScope(() -> {
                variableValues.put(resourceProgramVariable, new ResourceValue(resource));
                return (BooleanValue) evaluator.evaluate(expression);
            }));
        }

        return createQuantifierResult(universal, results);
    }

    private BooleanValue resolveQuantifierOverObjectType(boolean universal, Symbol variable, Type type, Expression expression) {
        List<Value> representationValues = resourceRepository.getAllRepresentationData();

        List<BooleanValue> results = new ArrayList<>(representationValues.size());

        for (Value value : representationValues) {
            // Values that are not members of the bound type are skipped and add no result, so a
            // universal quantifier with no matching values evaluates to true.
            if (!inTypeEvaluator.evaluate(value, type, this.evaluator).getValue()) {
                continue;
            }
            results.add(variableValues.runInScope(() -> {
                variableValues.put(variable, value);
                return (BooleanValue) evaluator.evaluate(expression);
            }));
        }

        return createQuantifierResult(universal, results);
    }

    private BooleanValue resolveNormalQuantifier(Quantifier quantifier) {
        // Each current program variable is mapped to a ValueExpression holding its value, so its
        // references inside the quantifier become literal values before simplification and
        // solving.
        Map<Symbol, Expression> programVariableSubstitutions = new HashMap<>();
        for (Map.Entry<Symbol, Value> entry : variableValues.getEntries().entrySet()) {
            programVariableSubstitutions.put(entry.getKey(), new ValueExpression(entry.getValue(), null));
        }

        Expression quantifierExpanded = (Expression) quantifier.accept(new ProgramVariableRefReplacer(programVariableSubstitutions));

        logger.trace("New normal quantifier to be evaluated by SMT:\n" + PrettyPrinter.getInstance().print(quantifierExpanded));
        Expression quantifierExpandedSimplified = simplifier.simplify(quantifierExpanded, variableValues.getEntries());

        return evaluateByLogicEvaluator(quantifierExpandedSimplified);
    }

    /**
     * Counts the true results: universal needs all of them true, existential at least one; for
     * [true, false, true] universal gives 2 == 3, false, and existential gives 2 > 0, true; an
     * empty list gives true and false respectively.
     */
    private BooleanValue createQuantifierResult(boolean universal, List<BooleanValue> results) {
        if(universal) {
            return new BooleanValue(results.stream().filter(BooleanValue::getValue).count() == results.size());
        } else {
            return new BooleanValue(results.stream().filter(BooleanValue::getValue).count() > 0);
        }
    }

    /**
     * The answer is the solver's satisfiability verdict for the expression, given the current
     * variable entries.
     */
    private BooleanValue evaluateByLogicEvaluator(Expression quantifierExpandedSimplified) {
        if(logicEvaluator == null) {
            logicEvaluator = SmtEvaluatorFactory.getInstance();
        }
        return new BooleanValue(logicEvaluator.isSatisfiable(quantifierExpandedSimplified, variableValues.getEntries()));
    }

}
