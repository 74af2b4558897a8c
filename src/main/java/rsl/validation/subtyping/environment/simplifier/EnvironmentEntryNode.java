package rsl.validation.subtyping.environment.simplifier;

import java.util.Set;

import rsl.utils.symbolTable.Symbol;

/**
 * Node standing for one entry (variable and type) of the environment being simplified.
 */
public class EnvironmentEntryNode extends EnvironmentSimplifierGraphNode {
    private Symbol symbol;

    public EnvironmentEntryNode(Symbol variableSymbol, Set<Symbol> freeSymbols) {
        super(freeSymbols);
        this.symbol = variableSymbol;
    }

    public Symbol getSymbol() {
        return symbol;
    }
}
