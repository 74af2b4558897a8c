package rsl.validation.subtyping.environment.simplifier;

import java.util.Set;

import rsl.graph.Node;
import rsl.utils.symbolTable.Symbol;

/**
 * Node of the environment simplifier's graph. Two nodes are linked when their free symbols
 * intersect.
 */
public abstract class EnvironmentSimplifierGraphNode extends Node {
    private Set<Symbol> freeSymbols;

    protected EnvironmentSimplifierGraphNode(Set<Symbol> freeSymbols) {
        this.freeSymbols = freeSymbols;
    }

    public Set<Symbol> getFreeSymbols() {
        return freeSymbols;
    }
}
