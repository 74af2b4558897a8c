package rsl.validation.subtyping.syntactic.knowledge;

/**
 * What is known about the bound variable of a refinement type, as gathered by the syntactic
 * refinement type evaluator.
 */
public interface SyntacticSubtypingKnowledge {
}
