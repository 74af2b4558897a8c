/*
 * Unchecked exception that also serves as an Xtext validation Issue, pointing at one model object
 * and one of its structural features. Each Issue accessor derives from the wrapped object: the URI
 * through EcoreUtil2, and the line, column, offset and length through ECoreUtils, so all positions
 * describe the same element.
 */
package rsl.exceptions.validation;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.xtext.EcoreUtil2;
import org.eclipse.xtext.diagnostics.Severity;
import org.eclipse.xtext.validation.CheckType;
import org.eclipse.xtext.validation.Issue;

import rsl.emf.ECoreUtils;
import rsl.validation.RestSpecificationLanguageValidatorWithResults;

public class SyntacticException extends RuntimeException implements Issue {
    private EObject object;
    private EStructuralFeature structuralFeature;
    /**
     * Returned by getMessage, which overrides the superclass message that the constructor never
     * sets.
     */
    private String message;

    public SyntacticException(EObject object, EStructuralFeature structuralFeature, String message) {
        this.object = object;
        this.structuralFeature = structuralFeature;
        this.message = message;
    }

    public EObject getObject() {
        return object;
    }

    public EStructuralFeature getStructuralFeature() {
        return structuralFeature;
    }

    @Override
    public Severity getSeverity() {
        return Severity.ERROR;
    }

    @Override
    public String getMessage() {
        return message;
    }

    /**
     * Every instance reports the shared validator code, matching the other validation issues.
     */
    @Override
    public String getCode() {
        return RestSpecificationLanguageValidatorWithResults.VALIDATOR;
    }

    @Override
    public CheckType getType() {
        return CheckType.FAST;
    }

    @Override
    public URI getUriToProblem() {
        return EcoreUtil2.getURI(object);
    }

    @Override
    public Integer getLineNumber() {
        return ECoreUtils.getLineLocation(object);
    }

    @Override
    public Integer getLineNumberEnd() {
        return ECoreUtils.getEndLineLocation(object);
    }

    @Override
    public Integer getColumn() {
        return ECoreUtils.getColumnLocation(object);
    }

    @Override
    public Integer getColumnEnd() {
        return ECoreUtils.getEndColumnLocation(object);
    }

    @Override
    public Integer getOffset() {
        return ECoreUtils.getOffset(object);
    }

    @Override
    public Integer getLength() {
        return ECoreUtils.getLength(object);
    }

    /**
     * Always a syntax error at ERROR severity with the FAST check type, and subclasses inherit
     * this.
     */
    @Override
    public boolean isSyntaxError() {
        return true;
    }

    /**
     * No extra data is attached; an empty array is returned rather than null.
     */
    @Override
    public String[] getData() {
        return new String[0];
    }
}
