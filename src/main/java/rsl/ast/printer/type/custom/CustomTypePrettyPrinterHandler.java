/*
 * Contract for a type renderer that returns text for types it recognizes and an empty Optional
 * otherwise.
 */
package rsl.ast.printer.type.custom;

import java.util.Optional;

import rsl.types.Type;

public interface CustomTypePrettyPrinterHandler<T extends Type> {

    Optional<String> handle(T value);

}
