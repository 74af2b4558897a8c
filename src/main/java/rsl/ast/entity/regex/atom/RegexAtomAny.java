package rsl.ast.entity.regex.atom;

import org.eclipse.emf.ecore.EObject;

import rsl.ast.entity.ASTEntity;
import rsl.ast.visitor.ASTVisitor;

/**
 * A regular expression "any character" atom.
 */
public class RegexAtomAny extends RegexAtom {

    /**
     * Simple constant representing the "any character" atom.
     */
    public static final String OP = ".";

    /**
     * Creates the node with a null source EObject.
     */
    public RegexAtomAny() {
        this(null);
    }

    public RegexAtomAny(final EObject originalEObject) {
        super(originalEObject);
    }

    public ASTEntity[] getChildren() {
        return new ASTEntity[0];
    }

    public void setChildren(ASTEntity[] children) { }

    public void setChild(int index, ASTEntity child) { }

    public Object[] getAdditionalTokens() {
        return new Object[0];
    }

    public <T> T accept(ASTVisitor<T> visitor) {
        return visitor.visitRegexAtomAny(this);
    }

    /**
     * Prints "."; equality and hashing are inherited, since this class adds no state.
     */
    public String toString() {
        return OP;
    }

}
