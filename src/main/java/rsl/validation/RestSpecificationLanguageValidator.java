/*
 * Xtext entry point for RSL checks, run as expensive checks. For a whole RSpec it loads the native
 * SMT libraries, takes or builds the AST specification, and validates it. For a single Axiom it
 * validates the AST assertion and the environment that a caller placed in the validation context.
 * Configuration and statistics also come from the context, with defaults when they are absent.
 */
package rsl.validation;

import java.io.IOException;
import java.util.Map;

import org.eclipse.xtext.validation.Check;
import org.eclipse.xtext.validation.CheckType;

import rsl.ast.entity.assertion.Assertion;
import rsl.ast.entity.specification.Specification;
import rsl.ast.helper.SpecificationHelper;
import rsl.exceptions.validation.SyntacticException;
import rsl.factory.SpecificationFactory;
import rsl.restSpecificationLanguage.Axiom;
import rsl.restSpecificationLanguage.RSpec;
import rsl.smt.SmtEvaluatorFactory;
import rsl.validation.configuration.ValidationConfiguration;
import rsl.validation.environment.Environment;
import rsl.validation.statistics.ValidationStatistics;

public class RestSpecificationLanguageValidator extends AbstractRestSpecificationLanguageValidator {
    /**
     * Context keys read by the checks below; values stored under them must have the types the
     * casts expect.
     */
    public static final String KEY_AST_ASSERTION = "ast.assertion";
    public static final String KEY_AST_SPECIFICATION= "ast.specification";
    public static final String KEY_CONFIGURATION = "configuration";
    public static final String KEY_ENVIRONMENT = "environment";
    public static final String KEY_STATISTICS= "statistics";

    @Check(CheckType.EXPENSIVE)
    public void checkSpecification(RSpec specification) {
        if(specification != null) {
            try {
                // Native SMT libraries must be loaded before validation. If loading throws
                // IOException, the trace is printed and the check ends with an error.
                SmtEvaluatorFactory.loadNativeLibraries();

                Specification astSpecification;

                // A caller may supply a prebuilt AST under KEY_AST_SPECIFICATION; otherwise the
                // RSpec is converted here.
                if(this.getContext().containsKey(KEY_AST_SPECIFICATION)) {
                    astSpecification = (Specification) this.getContext().get(KEY_AST_SPECIFICATION);
                } else {
                    astSpecification = SpecificationFactory.toASTSpecification(specification, false, true);
                }

                SpecificationHelper.validate(astSpecification, this, getValidationConfiguration(), getValidationStatistics());
            } catch (SyntacticException e) {
                this.error(e.getMessage(), e.getObject(), e.getStructuralFeature());
            } catch (IOException e) {
                e.printStackTrace();
                // The error is attached to the whole RSpec, with no feature.
                this.error("Could not load the native SMT libraries: " + e, specification, null);
            }
        }
    }

    @Check(CheckType.EXPENSIVE)
    public void checkAssertion(Axiom assertion) {
        // Does nothing unless a non-null axiom comes with both the AST assertion and the
        // environment in the context.
        if(assertion != null && getContext().containsKey(KEY_AST_ASSERTION) && this.getContext().containsKey(KEY_ENVIRONMENT)) {
            Assertion astAssertion = (Assertion) getContext().get(KEY_AST_ASSERTION);
            Environment programVariablesEnvironment = (Environment) this.getContext().get(KEY_ENVIRONMENT);

            SpecificationHelper.validate(astAssertion, this, programVariablesEnvironment, getValidationConfiguration(), getValidationStatistics());
        }
    }

    /**
     * A missing key, or a value of another type, gives a new default ValidationConfiguration on
     * each call.
     */
    private ValidationConfiguration getValidationConfiguration() {
        Map<Object,Object> context = this.getContext();
        if(context.containsKey(KEY_CONFIGURATION)) {
            Object object = context.get(KEY_CONFIGURATION);

            if(object instanceof ValidationConfiguration) {
                return (ValidationConfiguration) object;
            }
        }

        return new ValidationConfiguration();
    }

    /**
     * Same fallback as above; a newly created ValidationStatistics is not stored back into the
     * context.
     */
    private ValidationStatistics getValidationStatistics() {
        Map<Object,Object> context = this.getContext();
        if(context.containsKey(KEY_STATISTICS)) {
            Object object = context.get(KEY_STATISTICS);

            if(object instanceof ValidationStatistics) {
                return (ValidationStatistics) object;
            }
        }

        return new ValidationStatistics();
    }
}
