package rsl.events.semanticsubtyping;

/**
 * Posted each time a subtyping check is handed to semantic subtyping.
 */
public class NewSemanticSubtypeCheckingRequestEvent {
}
