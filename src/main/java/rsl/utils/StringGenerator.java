/*
 * Produces random strings that match regular expressions through one shared instance. Patterns are
 * normalized by fixPattern and compiled into Generex generators, cached per raw pattern. Every
 * generator draws from the same seeded Random, so output repeats across runs only when the same
 * calls happen in the same order.
 */
package rsl.utils;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.mifmif.common.regex.Generex;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.jetbrains.annotations.NotNull;

public class StringGenerator {

  private static final int MAXIMUM_FAILED_ATTEMPTS = 10;
  private static final int PATTERN_CACHE_MAXIMUM_SIZE = 100;
  private static final int SEED = 1797;
  /**
   * Volatile so that the double-checked locking in getInstance publishes a fully built instance to
   * other threads.
   */
  private static volatile StringGenerator instance;
  private Random random;
  private LoadingCache<String, Generex> generexCache;

  private StringGenerator() {
    this.random = new Random(SEED);
    this.generexCache =
        CacheBuilder.newBuilder()
            .maximumSize(PATTERN_CACHE_MAXIMUM_SIZE)
            .build(
                new CacheLoader<String, Generex>() {
                  @Override
                  public Generex load(@NotNull String pattern) throws Exception {
                    return new Generex(fixPattern(pattern), random);
                  }
                });
  }

  public static StringGenerator getInstance() {
    if (instance == null) {
      synchronized (StringGenerator.class) {
        if (instance == null) {
          instance = new StringGenerator();
        }
      }
    }
    return instance;
  }

  /**
   * Generates a list of strings based on the {@code pattern}.
   *
   * @param pattern a regex pattern
   * @param numberStrings the number of strings to be generated
   * @return a list of generated strings
   */
  public List<String> generateFromRegExp(String pattern, int numberStrings) {
    List<String> strings = new ArrayList<>();
    // If building the generator fails, getUnchecked throws an unchecked exception, and that
    // failure is not counted as a failed attempt.
    Generex generator = generexCache.getUnchecked(pattern);

    int failed = 0;
    // Failures are counted over the whole call, not in a row, so the list can hold fewer than
    // numberStrings items. A count of zero or less gives an empty list.
    while (numberStrings > 0 && failed < MAXIMUM_FAILED_ATTEMPTS) {
      try {
        strings.add(generator.random());
        numberStrings--;
      } catch (Exception | Error e) {
        failed++;
      }
    }

    return strings;
  }

  private String fixPattern(String pattern) {
    if (pattern.startsWith("/") && pattern.endsWith("/")) {
      pattern = pattern.substring(1, pattern.length() - 1);
    }

    if (pattern.startsWith("^")) {
      pattern = pattern.substring(1);
    }
    if (pattern.endsWith("$")) {
      pattern = pattern.substring(0, pattern.length() - 1);
    }

    // Escape '@' so it is taken literally
    pattern = pattern.replaceAll("@", "\\\\@");
    return pattern;
  }
}
