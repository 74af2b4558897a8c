/*
 * Unchecked exception raised when a normalized type is asked for an array element type it does not
 * declare; toString names the type.
 */
package rsl.exceptions.validation;

import rsl.types.normalization.NormalType;

public class NoArrayChildFromNormalTypeException extends RuntimeException {
    private NormalType normalType;

    public NoArrayChildFromNormalTypeException(NormalType normalType) {
        this.normalType = normalType;
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append("Normal type ").append(normalType).append(" does not declare array child type")
                .toString();
    }
}
