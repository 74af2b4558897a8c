package rsl.ast.entity.regex.atom;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.eclipse.emf.ecore.EObject;

import rsl.ast.entity.ASTEntity;
import rsl.ast.entity.regex.characterset.RegexCharacterSetAtom;
import rsl.ast.visitor.ASTVisitor;

/**
 * A regular expression character set atom, such as [a-z_] or its complement [^a-z_].
 */
public class RegexAtomCharacterSet extends RegexAtom {

    /**
     * Whether the set is complemented ("[^...]").
     */
    private boolean complement;

    /**
     * The atoms of the set, in source order.
     */
    private RegexCharacterSetAtom[] characterSetAtoms;

    /**
     * Builds the set with a null source EObject; the array is stored as given, not copied.
     */
    public RegexAtomCharacterSet(
            final boolean complement,
            final RegexCharacterSetAtom[] characterSetAtoms) {
        this(complement, characterSetAtoms, null);
    }

    public RegexAtomCharacterSet(
            final boolean complement,
            final RegexCharacterSetAtom[] characterSetAtoms,
            final EObject originalEObject) {
        super(originalEObject);

        this.complement = complement;
        this.characterSetAtoms = characterSetAtoms;
    }

    /**
     * Get whether the set is complemented.
     */
    public boolean isComplement() {
        return this.complement;
    }

    /**
     * Get the atoms of the set, in source order.
     */
    public RegexCharacterSetAtom[] getCharacterSetAtoms() {
        return this.characterSetAtoms;
    }

    public ASTEntity[] getChildren() {
        return Arrays.copyOf(this.characterSetAtoms, this.characterSetAtoms.length, ASTEntity[].class);
    }

    public void setChildren(ASTEntity[] children) {
        this.characterSetAtoms = Arrays.copyOf(children, children.length, RegexCharacterSetAtom[].class);
    }

    public void setChild(int index, ASTEntity child) {
        this.characterSetAtoms[index] = (RegexCharacterSetAtom) child;
    }

    public Object[] getAdditionalTokens() {
        return new Object[] { this.complement };
    }

    public <T> T accept(ASTVisitor<T> visitor) {
        return visitor.visitRegexAtomCharacterSet(this);
    }

    /**
     * A complemented set gets "^" straight after "[": complement over a-z and _ prints [^a-z_];
     * the atoms are joined with no separator.
     */
    public String toString() {
        return new StringBuilder()
                .append("[")
                .append(this.complement ? "^" : "")
                .append(Arrays.stream(this.characterSetAtoms)
                        .map(ASTEntity::toString)
                        .collect(Collectors.joining()))
                .append("]")
                .toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RegexAtomCharacterSet)) return false;
        if (!super.equals(o)) return false;

        RegexAtomCharacterSet that = (RegexAtomCharacterSet) o;

        // The atoms are compared in order, so [ab] and [ba] are not equal.
        return complement == that.complement
                && Arrays.equals(characterSetAtoms, that.characterSetAtoms);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (complement ? 1 : 0);
        result = 31 * result + Arrays.hashCode(characterSetAtoms);
        return result;
    }

}
