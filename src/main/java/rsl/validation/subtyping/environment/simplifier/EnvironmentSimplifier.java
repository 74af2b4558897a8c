/*
 * Shrinks an environment to the entries that relate to two types being compared. Each entry and
 * each type becomes a graph node carrying its free symbols. Nodes that share a symbol get edges in
 * both directions, and Tarjan's algorithm groups the nodes into strongly connected components.
 * Because the edges are symmetric, these components are the connected groups, so an entry linked
 * to a type only through a chain of shared symbols is still kept. Only entries whose component
 * contains a type node are copied into a new environment with their original types.
 */
package rsl.validation.subtyping.environment.simplifier;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rsl.ast.helper.FreeVariablesInTypeObtainer;
import rsl.graph.Digraph;
import rsl.graph.Edge;
import rsl.graph.Node;
import rsl.graph.node.scc.SCCNode;
import rsl.graph.scc.TarjanSCC;
import rsl.types.Type;
import rsl.utils.symbolTable.Symbol;
import rsl.validation.environment.Environment;

public class EnvironmentSimplifier {

    public Environment simplify(Environment environment, Type type1, Type type2) {
        FreeVariablesInTypeObtainer freeVariablesInTypeObtainer = new FreeVariablesInTypeObtainer();
        Digraph<EnvironmentSimplifierGraphNode> digraph = new Digraph<>();

        // Create a node for each entry of the environment
        // Moreover, we calculate the initial free symbols of the node
        for (Map.Entry<Symbol, Type> entry : environment.getEntries().entrySet()) {
            Symbol variableSymbol = entry.getKey();
            Type variableType = entry.getValue();

            Set<Symbol> freeSymbols = variableType.accept(freeVariablesInTypeObtainer);
            // Adding the variable's own symbol lets any type or entry that mentions the variable
            // link to this entry. For example, an entry x whose type mentions y carries {x, y}, so
            // it links to a type using x and to the entry for y.
            freeSymbols.add(variableSymbol);
            digraph.addNode(new EnvironmentEntryNode(variableSymbol, freeSymbols));
        }

        // Add both type nodes
        digraph.addNode(new TypeNode(type1, type1.accept(freeVariablesInTypeObtainer)));
        // Type nodes carry only the free symbols of the type itself.
        digraph.addNode(new TypeNode(type2, type2.accept(freeVariablesInTypeObtainer)));

        // Create the edges between relevant nodes (i.e. intersection of free variable is not empty)
        createLinks(digraph);

        // Use Tarjan's algorithm for finding Strongly Connected Components (SCC)
        Digraph<SCCNode> resultingDigraph = new TarjanSCC().findComponents(digraph);

        // Create simplified environment
        return simplify(environment, resultingDigraph);
    }

    /**
     * Builds a new Environment rather than editing the original, taking each kept symbol's type
     * from the original by lookup.
     */
    private Environment simplify(Environment originalEnvironment, Digraph<SCCNode> digraph) {
        Set<EnvironmentEntryNode> relevantEnvironmentEntryNodes = getRelevantEnvironmentEntryNodes(digraph);

        Environment newEnvironment = new Environment();
        for (EnvironmentEntryNode environmentEntryNode : relevantEnvironmentEntryNodes) {
            Symbol variableSymbol = environmentEntryNode.getSymbol();
            newEnvironment.putUnsafe(variableSymbol, originalEnvironment.get(variableSymbol));
        }

        return newEnvironment;
    }

    /**
     * Find SCC nodes that have a {@link TypeNode} and add all EnvironmentEntryNodes
     */
    private Set<EnvironmentEntryNode> getRelevantEnvironmentEntryNodes(Digraph<SCCNode> digraph) {
        Set<EnvironmentEntryNode> relevantNodes = new HashSet<>();
        Collection<SCCNode> sccNodes = digraph.getNodes();

        for (SCCNode sccNode  : sccNodes) {
            List<Node> nodes = sccNode.getNodes();

            boolean relevantSCCNode = false;
            for (Node node : nodes) {
                // A component counts as relevant if any one of its nodes is a type node, whether
                // it holds type1, type2 or both.
                relevantSCCNode |= node instanceof TypeNode;
            }

            if (relevantSCCNode) {
                for (Node node : nodes) {
                    // Type nodes themselves are skipped, since only environment entries go into
                    // the result.
                    if (node instanceof EnvironmentEntryNode) {
                        relevantNodes.add((EnvironmentEntryNode) node);
                    }
                }
            }
        }

        return relevantNodes;
    }

    private void createLinks(Digraph<EnvironmentSimplifierGraphNode> digraph) {
        Collection<EnvironmentSimplifierGraphNode> nodes = digraph.getNodes();
        for (EnvironmentSimplifierGraphNode firstNode : nodes) {
            // Every ordered pair is visited, so each pair is seen in both orders and both directed
            // edges are requested twice. Duplicates do not change which nodes end up connected.
            for (EnvironmentSimplifierGraphNode secondNode : nodes) {
                // Create links only between nodes that have common free symbols
                if (firstNode != secondNode && intersectFreeSymbols(firstNode.getFreeSymbols(), secondNode.getFreeSymbols())) {
                    firstNode.addLink(new Edge(firstNode, secondNode));
                    secondNode.addLink(new Edge(secondNode, firstNode));
                }
            }
        }
    }

    private boolean intersectFreeSymbols(Set<Symbol> freeSymbols1, Set<Symbol> freeSymbols2) {
        // The first set is copied so that retainAll does not strip symbols from the node's own
        // free-symbol set.
        HashSet<Symbol> freeSymbols1Copy = new HashSet<>(freeSymbols1);
        freeSymbols1Copy.retainAll(freeSymbols2);
        return !freeSymbols1Copy.isEmpty();
    }
}
