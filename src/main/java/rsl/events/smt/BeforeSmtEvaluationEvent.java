package rsl.events.smt;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Posted right before the SMT solver is run. Its id is unique, and the matching
 * {@link AfterSmtEvaluationEvent} carries it.
 */
public class BeforeSmtEvaluationEvent {

	private static final AtomicLong nextId = new AtomicLong(1);

	private final long id = nextId.getAndIncrement();

	public long getId() {
		return id;
	}
}
