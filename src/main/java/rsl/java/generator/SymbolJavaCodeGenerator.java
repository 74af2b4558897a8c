/*
 * Renders a Symbol as a call to Symbol.symbol, whose single argument is the code the shared
 * generator produces for the symbol's name; any other object yields an empty Optional.
 */
package rsl.java.generator;

import java.util.Optional;

import rsl.utils.symbolTable.Symbol;

class SymbolJavaCodeGenerator implements JavaConstructorGeneratorHandler {

    @Override
    public Optional<String> handle(JavaConstructorGenerator codeGenerator,
                                   Object object) {
        if (object instanceof Symbol) {
            return Optional.of(new StringBuilder()
                    .append("Symbol.symbol(")
                    .append(codeGenerator.generate(((Symbol) object).getName()))
                    .append(")").toString());
        }
        return Optional.empty();
    }
}
