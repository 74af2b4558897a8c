/*
 * Base AST visitor for the validation passes, holding the shared result collector, the resource
 * being validated and the program variable environment. Every error overload ends in the
 * four-argument EObject form, and every warning overload ends in the two-argument EObject form.
 * Those two forward to the collector only for nodes inside this resource. The Expression overloads
 * first map the AST expression to the EMF object it came from, and they log instead of report when
 * there is none.
 */
package rsl.validation;

import java.util.function.Supplier;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.xtext.validation.ValidationMessageAcceptor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rsl.ast.entity.expression.Expression;
import rsl.ast.visitor.AbstractASTVisitor;
import rsl.validation.environment.Environment;

public class AbstractValidatorVisitor<T> extends AbstractASTVisitor<T> {
    private static final Logger logger = LoggerFactory.getLogger(AbstractValidatorVisitor.class);

    protected RestSpecificationLanguageValidatorWithResults validator;
    /**
     * Resource under validation; it is compared with equals against each node's eResource.
     */
    protected Resource resource;
    /**
     * Typing environment for program variables; subclasses open and close scopes on it while
     * checking.
     */
    protected Environment programVariablesEnvironment;

    public AbstractValidatorVisitor(RestSpecificationLanguageValidatorWithResults validator, Resource resource, Environment programVariablesEnvironment) {
        this.validator = validator;
        this.resource = resource;
        this.programVariablesEnvironment = programVariablesEnvironment;
    }

    public RestSpecificationLanguageValidatorWithResults getValidator() {
        return validator;
    }

    /**
     * Scopes the collected errors and warnings in the collector, not the variable environment.
     */
    public <R> R runInScope(Supplier<R> supplier) {
        return this.validator.runInScope(supplier);
    }

    public void error(String message, Expression expression) {
        if(expression.getOriginalEObject() == null) {
            logger.error("Original EObject of expression is null: " +expression);
        } else {
            error(message, expression.getOriginalEObject());
        }
    }

    public void error(String message, EObject node) {
        this.error(message, node, null, ValidationMessageAcceptor.INSIGNIFICANT_INDEX);
    }

    public void error(String message, Expression expression, EStructuralFeature feature) {
        if(expression.getOriginalEObject() == null) {
            logger.error("Original EObject of expression is null: " +expression);
        } else {
            error(message, expression.getOriginalEObject(), feature);
        }
    }

    public void error(String message, EObject node, EStructuralFeature feature) {
        this.error(message, node, feature, ValidationMessageAcceptor.INSIGNIFICANT_INDEX);
    }

    /**
     * Passes the original EObject on without a null check; a null one is logged by the method
     * below.
     */
    public void error(String message, Expression expression, EStructuralFeature feature, int index) {
        this.error(message, expression.getOriginalEObject(), feature, index);
    }

    public void error(String message, EObject node, EStructuralFeature feature, int index) {
        // A node with no resource, or from another resource, is dropped without a log, so only
        // messages about the file under validation reach the collector.
        if(node != null && node.eResource() != null && node.eResource().equals(this.resource)) {
            this.validator.error(message, node, feature, index);
        } else if(node == null){
            logger.error("Node is null when it was expected to be not null");
        }
    }

    public void warning(String message, Expression expression) {
        if(expression.getOriginalEObject() == null) {
            logger.warn("Original EObject of expression is null: " +expression);
        } else {
            warning(message, expression.getOriginalEObject());
        }
    }

    public void warning(String message, EObject node) {
        if(node != null && node.eResource() != null && node.eResource().equals(this.resource)) {
            this.validator.warning(message, node);
        } else if(node == null){
            logger.warn("Node is null when it was expected to be not null");
        }
    }
}
