package rsl.events.smt;

/**
 * Posted right after the SMT solver has run, with the id of the {@link BeforeSmtEvaluationEvent}
 * posted before it.
 */
public class AfterSmtEvaluationEvent {

	private final long beforeEventId;

	public AfterSmtEvaluationEvent(long beforeEventId) {
		this.beforeEventId = beforeEventId;
	}
}
