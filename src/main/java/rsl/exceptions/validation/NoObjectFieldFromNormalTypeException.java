/*
 * Unchecked exception raised when a normalized type lacks a requested field. The same text also
 * goes to the superclass, so getMessage and toString both name the type and the field.
 */
package rsl.exceptions.validation;

import rsl.types.normalization.NormalType;

public class NoObjectFieldFromNormalTypeException extends RuntimeException {
    private NormalType normalType;
    private String field;

    public NoObjectFieldFromNormalTypeException(NormalType normalType, String field) {
        super("Normal type " + normalType + " does not declare field " + field);
        this.normalType = normalType;
        this.field = field;
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append("Normal type ").append(normalType)
                .append(" does not declare field ").append(field)
                .toString();
    }
}
