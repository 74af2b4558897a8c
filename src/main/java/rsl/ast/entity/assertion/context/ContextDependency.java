package rsl.ast.entity.assertion.context;

import java.util.LinkedHashMap;
import java.util.Map;

import rsl.ast.entity.expression.Expression;
import rsl.utils.symbolTable.Symbol;

/**
 * A dependency of an assertion on another assertion, named by that assertion's alias, with an
 * optional expression and the renaming of the other assertion's variables into this one's.
 */
public class ContextDependency {
    private String axiomAlias;
    private Expression expression;
    /**
     * Original variable to new variable, in the order the mappings were added.
     */
    private Map<Symbol, Symbol> variableMappings = new LinkedHashMap<>();

    public ContextDependency(final String axiomAlias) {
        this.axiomAlias = axiomAlias;
    }

    public void setExpression(final Expression expression) {
        this.expression = expression;
    }

    /**
     * A second mapping of the same original variable replaces the first.
     */
    public void addVariableMapping(final Symbol originalVariable, final Symbol newVariable) {
        this.variableMappings.put(originalVariable, newVariable);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ContextDependency)) return false;

        ContextDependency that = (ContextDependency) o;

        return (axiomAlias != null ? axiomAlias.equals(that.axiomAlias) : that.axiomAlias == null)
                && (expression != null ? expression.equals(that.expression) : that.expression == null)
                && variableMappings.equals(that.variableMappings);
    }

    @Override
    public int hashCode() {
        int result = axiomAlias != null ? axiomAlias.hashCode() : 0;
        result = 31 * result + (expression != null ? expression.hashCode() : 0);
        result = 31 * result + variableMappings.hashCode();
        return result;
    }
}
