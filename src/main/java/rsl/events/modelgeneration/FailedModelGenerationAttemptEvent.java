package rsl.events.modelgeneration;

/**
 * Posted each time the solver fails to produce a model and the model generation is retried.
 */
public class FailedModelGenerationAttemptEvent {
}
