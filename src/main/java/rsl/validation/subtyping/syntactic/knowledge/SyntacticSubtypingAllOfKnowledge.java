package rsl.validation.subtyping.syntactic.knowledge;

import java.util.List;

/**
 * Groups several pieces of knowledge that hold together. Each one is a candidate on its own: one
 * that gives a subtype is enough.
 */
public class SyntacticSubtypingAllOfKnowledge implements SyntacticSubtypingKnowledge {
    private List<SyntacticSubtypingKnowledge> knowledge;

    public SyntacticSubtypingAllOfKnowledge(List<SyntacticSubtypingKnowledge> knowledge) {
        this.knowledge = knowledge;
    }

    public List<SyntacticSubtypingKnowledge> getKnowledge() {
        return knowledge;
    }
}
