/*
 * Sits between the typing passes and Xtext. The error and warning methods only record messages in
 * scoped lists, and nothing reaches the acceptor until emitResults runs. That method forwards each
 * recorded error, then each warning, and empties both lists. The two recording methods are
 * synchronized on this object; runInScope and emitResults are not.
 */
package rsl.validation;

import java.util.function.Supplier;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.xtext.validation.ValidationMessageAcceptor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rsl.emf.ECoreUtils;
import rsl.utils.ScopedList;

/**
 * Collects the validation errors and warnings reported during the type-checking of a specification,
 * in scopes, and passes them on to the underlying {@link ValidationMessageAcceptor} when
 * {@link #emitResults()} is called.
 *
 * @see org.eclipse.xtext.validation.AbstractDeclarativeValidator
 */
public class RestSpecificationLanguageValidatorWithResults {
    /**
     * Issue code attached to every forwarded message.
     */
    public static final String VALIDATOR = "validator";
    private static final Logger logger = LoggerFactory.getLogger("Validator");

    private ValidationMessageAcceptor validator;
    private ScopedList<ValidationError> errors;
    private ScopedList<ValidationWarning> warnings;

    public RestSpecificationLanguageValidatorWithResults(ValidationMessageAcceptor validator) {
        this.errors = new ScopedList<>();
        this.warnings = new ScopedList<>();
        this.validator = validator;
    }

    /**
     * The error and warning scopes are opened together before the supplier runs and closed in the
     * same order after it returns.
     */
    public <R> R runInScope(Supplier<R> supplier) {
        this.errors.beginScope();
        this.warnings.beginScope();
        R result = supplier.get();
        this.errors.endScope();
        this.warnings.endScope();
        return result;
    }

    public synchronized void error(String message, EObject node, EStructuralFeature feature, int index) {

        this.errors.add(new ValidationError(message, node, feature, index));
    }

    public synchronized void warning(String message, EObject node) {
        this.warnings.add(new ValidationWarning(message, node));
    }

    public void emitResults() {
        for (ValidationError error: this.errors) {
            try {
                // If the acceptor throws IllegalArgumentException, the stack trace is printed, the
                // error is logged with its node, feature and index, and the loop continues.
                this.validator.acceptError(error.message, error.node, error.feature, error.index, VALIDATOR, new String[]{});
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                logger.error(error.message + " ["+  error.node + ", feature = "+ error.feature +", index = " + error.index +"]");
            }
        }
        this.errors.clear();

        for (ValidationWarning warning: this.warnings) {
            try {
                // Warnings are reported on the node's container, at the feature holding the node,
                // rather than on the node itself.
                this.validator.acceptWarning(warning.message, warning.node.eContainer(), warning.node.eContainingFeature(), ValidationMessageAcceptor.INSIGNIFICANT_INDEX, VALIDATOR, new String[]{});
            } catch (IllegalArgumentException e) {
                // Unlike the error path, no stack trace is printed here.
                logger.warn(warning.message + " ["+  ECoreUtils.toString(warning.node) + "]");
            }
        }
        this.warnings.clear();
    }

    /**
     * Plain holder of the acceptError arguments; emitResults reads its fields directly.
     */
    public static class ValidationError {
        private String message;
        private EObject node;
        private EStructuralFeature feature;
        private int index;

        ValidationError(String message, EObject node, EStructuralFeature feature, int index) {
            this.message = message;
            this.node = node;
            this.feature = feature;
            this.index = index;
        }
    }

    public static class ValidationWarning {
        private String message;
        private EObject node;

        ValidationWarning(String message, EObject node) {
            this.message = message;
            this.node = node;
        }
    }
}
