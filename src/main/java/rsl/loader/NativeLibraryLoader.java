package rsl.loader;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rsl.exceptions.NativeLibraryLoaderFailure;

/**
 * Loads native libraries from the JVM's library path, each given by the alternative names it may
 * have there (e.g. "z3java" or "libz3java").
 */
public class NativeLibraryLoader {

	private static final Logger logger = LoggerFactory.getLogger("Native Library Loader");

	private static NativeLibraryLoader instance;

	/**
	 * The name each library was loaded under, so a later request for it loads nothing again.
	 */
	private final Set<String> loadedLibraries = new HashSet<>();

	private NativeLibraryLoader() {}

	public static synchronized NativeLibraryLoader getInstance() {
		if (instance == null) {
			instance = new NativeLibraryLoader();
		}

		return instance;
	}

	/**
	 * Tries each name in order and stops at the first one that loads.
	 *
	 * @param libraryNameAlternatives the names one library may have
	 * @param required whether failing to load it under any name is an error
	 * @throws NativeLibraryLoaderFailure if the library is required and no name loads
	 */
	public synchronized void loadLibrary(String[] libraryNameAlternatives, boolean required) {
		for (String libraryName : libraryNameAlternatives) {
			if (loadedLibraries.contains(libraryName)) {
				return;
			}
		}

		for (String libraryName : libraryNameAlternatives) {
			try {
				System.loadLibrary(libraryName);
				loadedLibraries.add(libraryName);
				return;
			} catch (UnsatisfiedLinkError e) {
				logger.debug("Could not load native library " + libraryName + ": " + e.getMessage());
			}
		}

		if (required) {
			throw new NativeLibraryLoaderFailure(libraryNameAlternatives);
		}
		logger.warn("Could not load native library through alternatives: " + String.join(", ", libraryNameAlternatives));
	}
}
