package rsl.ast.simplifier.knowledge;

/**
 * A fact the KnowledgeDeducer draws from an expression assumed true, kept in the KnowledgeCatalog.
 * The deducer records what it learns as expression mappings instead, so no kind of knowledge
 * implements this yet.
 */
public interface SimplificationKnowledge {
}
