/*
 * Unchecked exception for a failed native library load; its message names every alternative
 * library name given to the constructor.
 */
package rsl.exceptions;

import java.util.Arrays;

public class NativeLibraryLoaderFailure extends RuntimeException{
    private String[] libraryNameAlternatives;

    public NativeLibraryLoaderFailure(String... libraryNameAlternatives) {
        this.libraryNameAlternatives = libraryNameAlternatives;
    }

    @Override
    public String getMessage() {
        // Arrays.asList prints the array in brackets, e.g. "[a, b]" for two names.
        return new StringBuilder()
                .append("Failed to load native library through alternatives: ")
                .append(Arrays.asList(libraryNameAlternatives))
                .toString();
    }
}
