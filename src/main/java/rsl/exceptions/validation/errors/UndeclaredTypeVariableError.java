/*
 * Xtext validation Issue for a type variable reference that has no declaration. Every location
 * accessor reads from the stored reference, positions through ECoreUtils and the URI through
 * EcoreUtil2, so editors mark the reference; severity, code and check type never vary.
 */
package rsl.exceptions.validation.errors;

import org.eclipse.emf.common.util.URI;
import org.eclipse.xtext.EcoreUtil2;
import org.eclipse.xtext.diagnostics.Severity;
import org.eclipse.xtext.validation.CheckType;
import org.eclipse.xtext.validation.Issue;

import rsl.emf.ECoreUtils;
import rsl.restSpecificationLanguage.TypeVariableRef;
import rsl.validation.RestSpecificationLanguageValidatorWithResults;

public class UndeclaredTypeVariableError implements Issue {
    private TypeVariableRef typeVariableRef;

    public UndeclaredTypeVariableError(TypeVariableRef typeVariableRef) {
        this.typeVariableRef = typeVariableRef;
    }

    /**
     * toString appends the reference URI in brackets to a fixed message; getMessage returns a
     * different fixed text without the URI.
     */
    @Override
    public String toString() {
        return new StringBuilder()
                .append("Variable declaration not found [").append(EcoreUtil2.getURI(typeVariableRef)).append("]")
                .toString();
    }

    @Override
    public Severity getSeverity() {
        return Severity.ERROR;
    }

    @Override
    public String getMessage() {
        return "Type variable declaration not found";
    }

    /**
     * Reports the shared validator code, as the other validation issues do.
     */
    @Override
    public String getCode() {
        return RestSpecificationLanguageValidatorWithResults.VALIDATOR;
    }

    @Override
    public CheckType getType() {
        return CheckType.FAST;
    }

    /**
     * The URI locates the reference within its resource, letting tools navigate to it.
     */
    @Override
    public URI getUriToProblem() {
        return EcoreUtil2.getURI(typeVariableRef);
    }

    @Override
    public Integer getLineNumber() {
        return ECoreUtils.getLineLocation(typeVariableRef);
    }

    @Override
    public Integer getLineNumberEnd() {
        return ECoreUtils.getEndLineLocation(typeVariableRef);
    }

    @Override
    public Integer getColumn() {
        return ECoreUtils.getColumnLocation(typeVariableRef);
    }

    @Override
    public Integer getColumnEnd() {
        return ECoreUtils.getEndColumnLocation(typeVariableRef);
    }

    @Override
    public Integer getOffset() {
        return ECoreUtils.getOffset(typeVariableRef);
    }

    @Override
    public Integer getLength() {
        return ECoreUtils.getLength(typeVariableRef);
    }

    /**
     * Marked as a syntax error with no extra data: getData returns an empty array.
     */
    @Override
    public boolean isSyntaxError() {
        return true;
    }

    @Override
    public String[] getData() {
        return new String[0];
    }
}
