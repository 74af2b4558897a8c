/*
 * Type-checks a specification by running AssertionTypingRules over each assertion defined directly
 * in it, one after another, inside one scope of the program variable environment. A recursive
 * definition found along the way becomes an error on its source definition. Any other exception is
 * rethrown wrapped in RSpecException.
 */
package rsl.validation;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.Future;

import org.eclipse.emf.ecore.resource.Resource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rsl.ast.entity.assertion.Assertion;
import rsl.ast.entity.specification.Specification;
import rsl.exceptions.RSpecException;
import rsl.formation.exceptions.RecursiveDefinitionFoundException;
import rsl.validation.configuration.ValidationConfiguration;
import rsl.validation.environment.Environment;
import rsl.validation.statistics.ValidationStatistics;

public class SpecificationTypingRules extends AbstractValidatorVisitor<Void> {
    private static Logger logger = LoggerFactory.getLogger("Specification Validation");

    /**
     * Passed unchanged to every AssertionTypingRules created here.
     */
    private final ValidationConfiguration validationConfiguration;
    private final ValidationStatistics validationStatistics;

    public SpecificationTypingRules(RestSpecificationLanguageValidatorWithResults validator, Resource resource,
                                    Environment programVariablesEnvironment, ValidationConfiguration validationConfiguration,
                                    ValidationStatistics validationStatistics) {
        super(validator, resource, programVariablesEnvironment);
        this.validationConfiguration = validationConfiguration;
        this.validationStatistics = validationStatistics;
    }

    @Override
    public Void visitSpecification(Specification specification) {
        try {
            this.programVariablesEnvironment.beginScope();
            Queue<Future<Boolean>> assertionsValidationStatus = new LinkedList<>();

            if (specification.getAssertions() != null) {
                int index = 1;
                for (Assertion assertion : specification.getAssertions()) {
                    // Only assertions whose model object sits directly inside this specification's
                    // model object are checked; the others are skipped and take no index.
                    if(assertion.getOriginalEObject().eContainer().equals(specification.getOriginalEObject())) {
                        // The index counts checked assertions from 1 and appears only in the trace
                        // log.
                        this.startAssertionValidation(specification, assertion, index++, this.validationConfiguration);
                    }
                }
            }

            while(!assertionsValidationStatus.isEmpty()) {
                assertionsValidationStatus.poll().get();
            }

            this.programVariablesEnvironment.endScope();

            return null;
        } catch (RecursiveDefinitionFoundException e) {
            this.error("Recursive definition found", e.getSourceDefinition());
            return null;
        } catch (Exception e) {
            throw new RSpecException(e);
        }
    }


    private boolean startAssertionValidation(Specification specification, Assertion assertion, int index, ValidationConfiguration validationConfiguration) {
        logger.trace("Starting validating assertion " + index);

        // Each assertion gets its own environment from clone() and its own AssertionTypingRules,
        // and so its own UriTemplateTypingRules with an empty variable map.
        Environment newEnvironment = (Environment) this.programVariablesEnvironment.clone();

        AssertionTypingRules assertionTypingRules = new AssertionTypingRules(this.getValidator(), this.resource,
                newEnvironment, validationConfiguration, this.validationStatistics);
        // The Boolean result of the assertion visit is not used here.
        assertionTypingRules.visitAssertion(assertion);

        return true;
    }
}
