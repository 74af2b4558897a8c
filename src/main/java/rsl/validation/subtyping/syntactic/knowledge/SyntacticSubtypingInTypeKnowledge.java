package rsl.validation.subtyping.syntactic.knowledge;

import rsl.types.Type;

/**
 * The bound variable is known to be in the given type.
 */
public class SyntacticSubtypingInTypeKnowledge implements SyntacticSubtypingKnowledge {
    private Type type;

    public SyntacticSubtypingInTypeKnowledge(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
