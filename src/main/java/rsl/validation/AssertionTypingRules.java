/*
 * Type-checks one assertion in this order: the expected status code against the integer type, then
 * the URI template, then the precondition and postcondition as Boolean expressions. The type that
 * UriTemplateTypingRules gives the template feeds the built-in variables loaded for both
 * conditions, and checking stops when there is no such type. Each condition phase runs in its own
 * runInScope call on the shared environment.
 */
package rsl.validation;

import java.util.Optional;

import org.eclipse.emf.ecore.resource.Resource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rsl.ast.entity.assertion.Assertion;
import rsl.ast.entity.expression.Conditional;
import rsl.ast.entity.expression.Expression;
import rsl.ast.entity.expression.value.ValueExpression;
import rsl.ast.helper.ProgramVariableTypesMapCreatorHelper;
import rsl.types.BooleanType;
import rsl.types.IntegerType;
import rsl.types.Type;
import rsl.types.helper.TypeHelper;
import rsl.utils.symbolTable.Symbol;
import rsl.validation.checking.ExpressionCheckingTypingRules;
import rsl.validation.configuration.ValidationConfiguration;
import rsl.validation.environment.Environment;
import rsl.validation.statistics.ValidationStatistics;
import rsl.values.BooleanValue;

public class AssertionTypingRules extends AbstractValidatorVisitor<Boolean> {
    private static final Logger logger = LoggerFactory.getLogger("Assertion Validator");

    /**
     * Checks expressions against an expected type and is shared by every phase of this assertion.
     */
    private final ExpressionCheckingTypingRules expressionCheckingTypingRules;
    private final ProgramVariableTypesMapCreatorHelper programVariablesEnvironmentMapCreatorHelper;
    /**
     * Created per AssertionTypingRules, so its record of seen template variables starts empty for
     * each assertion.
     */
    private final UriTemplateTypingRules uriTemplateTypingRules;
    private final TypeHelper typeHelper = new TypeHelper();

    public AssertionTypingRules(RestSpecificationLanguageValidatorWithResults validator, Resource resource, Environment programVariablesEnvironment,
                                ValidationConfiguration validationConfiguration, ValidationStatistics validationStatistics) {
        super(validator, resource, programVariablesEnvironment);
        this.expressionCheckingTypingRules = new ExpressionCheckingTypingRules(super.getValidator(), resource, programVariablesEnvironment, validationConfiguration, validationStatistics);
        this.programVariablesEnvironmentMapCreatorHelper = new ProgramVariableTypesMapCreatorHelper();
        this.uriTemplateTypingRules = new UriTemplateTypingRules(validator, resource, programVariablesEnvironment);
    }

    @Override
    public Boolean visitAssertion(Assertion assertion) {
        // Returns false only when the URI template gets no type; otherwise it returns true,
        // whatever the condition checks found.
        return this.programVariablesEnvironment.runInScope(() -> validateAssertion(assertion));
    }

    private boolean validateAssertion(Assertion assertion) {
        logger.trace("Starting validating assertion " + assertion.getAlias());

        Optional<Expression> statusCode = assertion.getExpectedResponseStatusCode();
        // A missing status code is not checked; a present one that fails the integer check gets an
        // error on that expression.
        if(statusCode.isPresent() && !this.expressionCheckingTypingRules.checkExpression(statusCode.get(), IntegerType.DEFAULT)) {
            error("Status code is not an integer", assertion.getExpectedResponseStatusCode().get());
        }

        Optional<Type> requestTemplateType = this.uriTemplateTypingRules.visitUriTemplate(assertion.getUriTemplate());
        // Without a template type the built-in variables cannot be loaded, so both conditions are
        // left unchecked.
        if(!requestTemplateType.isPresent()) {
            return false;
        }

        this.programVariablesEnvironment.runInScope(() -> validatePrecondition(assertion.getPrecondition(), requestTemplateType.get()));
        this.programVariablesEnvironment.runInScope(() -> validatePostcondition(assertion.getPrecondition(), assertion.getPostcondition(), requestTemplateType.get()));

        return true;
    }

    private boolean validatePrecondition(Expression precondition, Type requestTemplateType) {
        // Built-ins derived from the request template type go into the current scope before the
        // block is checked.
        this.programVariablesEnvironmentMapCreatorHelper.loadBuiltinsPrecondition(this.programVariablesEnvironment, requestTemplateType);
        return checkAssertionBlock(precondition);
    }

    private boolean validatePostcondition(Expression precondition, Expression postcondition, Type requestTemplateType) {
        this.programVariablesEnvironmentMapCreatorHelper.loadBuiltinsPostcondition(this.programVariablesEnvironment, requestTemplateType);

        return this.programVariablesEnvironment.runInScope(() -> {
            Expression preconditionExpressionToReuse = getPreconditionExpressionToReuseInPostcondition(precondition);

            boolean hasPreconditionToReuse = preconditionExpressionToReuse != null;

            if (hasPreconditionToReuse) {
                // Binds the reusable precondition part under a new ___-prefixed symbol, with the
                // type createOkType builds for it, inside the inner scope opened just for the
                // postcondition.
                programVariablesEnvironment.putUnsafe(Symbol.fresh(), this.typeHelper.createOkType(preconditionExpressionToReuse));
            }

            return checkAssertionBlock(postcondition);
        });
    }

    private Expression getPreconditionExpressionToReuseInPostcondition(Expression precondition) {
        // For a Conditional whose else branch equals the literal false, its if-expression is
        // returned. Any other precondition, including null, gives the literal true.
        if(precondition instanceof Conditional && ((Conditional) precondition).getElseExpression().equals(new ValueExpression(new BooleanValue(false)))) {
            return ((Conditional) precondition).getIfExpression();
        } else {
            return new ValueExpression(new BooleanValue(true));
        }
    }

    /**
     * The check runs in its own scope, which is closed right after. The result is true in every
     * case, because the boolean from checkExpression is not used here.
     */
    private boolean checkAssertionBlock(Expression expression) {
        this.programVariablesEnvironment.beginScope();
        this.expressionCheckingTypingRules.checkExpression(expression, BooleanType.DEFAULT);
        this.programVariablesEnvironment.endScope();
        return true;
    }
}
