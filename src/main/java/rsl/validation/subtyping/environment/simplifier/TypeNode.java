package rsl.validation.subtyping.environment.simplifier;

import java.util.Set;

import rsl.types.Type;
import rsl.utils.symbolTable.Symbol;

/**
 * Node standing for one of the two types compared by the subtyping check.
 */
public class TypeNode extends EnvironmentSimplifierGraphNode {
    private Type type;

    public TypeNode(Type type, Set<Symbol> freeSymbols) {
        super(freeSymbols);
        this.type = type;
    }
}
