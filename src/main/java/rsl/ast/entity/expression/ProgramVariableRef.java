/*
 * Wraps a variable symbol as a leaf expression. It has no children, and the symbol is its single
 * additional token, so tree code that walks or rewrites children never reaches or replaces it.
 */
package rsl.ast.entity.expression;

import org.eclipse.emf.ecore.EObject;

import rsl.ast.entity.ASTEntity;
import rsl.ast.visitor.ASTVisitor;
import rsl.utils.symbolTable.Symbol;

/**
 * A reference to a program variable by its symbol. Two references are equal when they name the
 * same variable.
 */
public class ProgramVariableRef extends Expression {
    private Symbol variableName;

    public ProgramVariableRef(final Symbol variableName) {
        this(variableName, null);
    }

    public ProgramVariableRef(final Symbol variableName, final EObject originalEObject) {
        super(originalEObject);
        this.variableName = variableName;
    }

    public Symbol getVariableName() {
        return this.variableName;
    }

    @Override
    public ASTEntity[] getChildren() {
        return new ASTEntity[0];
    }

    /**
     * Leaf node: any array passed is ignored and nothing changes.
     */
    @Override
    public void setChildren(final ASTEntity[] children) { }

    /**
     * Ignores both arguments for the same reason, so no index ever throws.
     */
    @Override
    public void setChild(final int index, final ASTEntity child) { }

    @Override
    public Object[] getAdditionalTokens() {
        return new Object[] { this.variableName };
    }

    @Override
    public <T> T accept(ASTVisitor<T> visitor) {
        return visitor.visitProgramVariableRef(this);
    }

    @Override
    public String toString() {
        // String.valueOf prints a null symbol as the text null instead of throwing.
        return String.valueOf(this.variableName);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ProgramVariableRef)) return false;
        if (!super.equals(o)) return false;

        ProgramVariableRef that = (ProgramVariableRef) o;

        // Apart from the class, the symbol is the only field compared; the source element is
        // ignored.
        return variableName != null ? variableName.equals(that.variableName) : that.variableName == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (variableName != null ? variableName.hashCode() : 0);
        return result;
    }

    @Override
    public Expression clone() {
        // The copy holds the same Symbol object.
        return new ProgramVariableRef(this.variableName, this.getOriginalEObject());
    }
}
