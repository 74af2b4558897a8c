/*
 * Xtext validation Issue for a program variable reference with no matching declaration. Each
 * position accessor reads the reference node through ECoreUtils and the URI through EcoreUtil2, so
 * the error is placed on the reference itself; severity, code and check type are fixed constants.
 */
package rsl.exceptions.validation.errors;

import org.eclipse.emf.common.util.URI;
import org.eclipse.xtext.EcoreUtil2;
import org.eclipse.xtext.diagnostics.Severity;
import org.eclipse.xtext.validation.CheckType;
import org.eclipse.xtext.validation.Issue;

import rsl.emf.ECoreUtils;
import rsl.restSpecificationLanguage.ProgramVariableRef;
import rsl.validation.RestSpecificationLanguageValidatorWithResults;

public class UndeclaredProgramVariableError implements Issue {
    private ProgramVariableRef programVariableRef;

    public UndeclaredProgramVariableError(ProgramVariableRef programVariableRef) {
        this.programVariableRef = programVariableRef;
    }

    /**
     * Unlike getMessage, toString appends the reference's URI in brackets, so logs show where the
     * reference is.
     */
    @Override
    public String toString() {
        return new StringBuilder()
                .append("Variable declaration not found [").append(EcoreUtil2.getURI(programVariableRef)).append("]")
                .toString();
    }

    @Override
    public Severity getSeverity() {
        return Severity.ERROR;
    }

    @Override
    public String getMessage() {
        return "Variable declaration not found";
    }

    /**
     * Uses the shared validator code that the other validation issues also report.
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
     * The URI identifies the reference inside its resource, so tools can navigate to it.
     */
    @Override
    public URI getUriToProblem() {
        return EcoreUtil2.getURI(programVariableRef);
    }

    @Override
    public Integer getLineNumber() {
        return ECoreUtils.getLineLocation(programVariableRef);
    }

    @Override
    public Integer getLineNumberEnd() {
        return ECoreUtils.getEndLineLocation(programVariableRef);
    }

    @Override
    public Integer getColumn() {
        return ECoreUtils.getColumnLocation(programVariableRef);
    }

    @Override
    public Integer getColumnEnd() {
        return ECoreUtils.getEndColumnLocation(programVariableRef);
    }

    @Override
    public Integer getOffset() {
        return ECoreUtils.getOffset(programVariableRef);
    }

    @Override
    public Integer getLength() {
        return ECoreUtils.getLength(programVariableRef);
    }

    /**
     * Reported as a syntax error; getData returns an empty array, not null.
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
