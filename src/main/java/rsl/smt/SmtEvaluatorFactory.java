package rsl.smt;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import rsl.smt.z3.Z3Evaluator;

/**
 * This factory represents a means of obtaining {@link LogicEvaluator} instances,
 * one per thread.
 * 
 */
public class SmtEvaluatorFactory {

	/**
	 * Holds one evaluator per thread, so each thread reuses its evaluator on later calls. The
	 * entries of threads that have ended are removed.
	 */
	private static Map<FactoryKey, Z3Evaluator> z3Evaluators = new HashMap<FactoryKey, Z3Evaluator>();
	
	public static void loadNativeLibraries() throws IOException {
		Z3Evaluator.loadNativeLibraries();
	}
	
	public static LogicEvaluator getInstance() {
		return getInstance(EvaluatorType.Z3);
	}
	public static synchronized LogicEvaluator getInstance(EvaluatorType evaluatorType) {
		// The key wraps the calling thread, so different threads never share an evaluator.
		FactoryKey key = new FactoryKey(Thread.currentThread());
		z3Evaluators.keySet().removeIf(it -> !it.thread.isAlive());
		
		switch(evaluatorType) {
		case Z3:
			if (!z3Evaluators.containsKey(key)) {
				z3Evaluators.put(key, new Z3Evaluator());
			}
			return z3Evaluators.get(key);
		// Reached only if EvaluatorType gains a value that has no case here.
		default:
			throw new UnsupportedOperationException(evaluatorType.toString());
		}
	}
	
	private static class FactoryKey {
		private Thread thread;
		
		private FactoryKey(Thread thread) {
			super();
			this.thread = thread;
		}
		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (!(o instanceof FactoryKey)) return false;
			FactoryKey key = (FactoryKey) o;
			// Two keys are equal only when they hold the same Thread.
			return (thread != null ? thread.equals(key.thread) : key.thread == null);
		}
		@Override
		public int hashCode() {
			return (thread != null ? thread.hashCode() : 0);
		}
	}
	
}
