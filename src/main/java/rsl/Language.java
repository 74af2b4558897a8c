package rsl;

import com.google.common.eventbus.EventBus;

/**
 * The language's shared services: the event bus on which the checking and SMT steps post their
 * events. Its class also anchors the language's resources on the classpath.
 */
public class Language {

	private static Language instance;

	private final EventBus eventBus = new EventBus("rsl");

	private Language() {}

	public static synchronized Language getInstance() {
		if (instance == null) {
			instance = new Language();
		}

		return instance;
	}

	public EventBus getEventBus() {
		return eventBus;
	}
}
