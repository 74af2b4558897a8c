/*
 * Holds two switches for semantic subtyping, one for its checks cache and one for environment
 * simplification; both are false unless set.
 */
package rsl.validation.configuration;

public class ValidationSemanticSubtypingConfiguration {
  private boolean disableChecksCache;
  private boolean disableEnvironmentSimplification;

  /**
   * The set-prefixed setters let a JSON mapper bind properties named disableChecksCache and
   * disableEnvironmentSimplification.
   */
  public void setDisableChecksCache(boolean disableChecksCache) {
    this.disableChecksCache = disableChecksCache;
  }

  public boolean mustDisableChecksCache() {
    return disableChecksCache;
  }

  public void setDisableEnvironmentSimplification(boolean disableEnvironmentSimplification) {
    this.disableEnvironmentSimplification = disableEnvironmentSimplification;
  }

  public boolean mustDisableEnvironmentSimplification() {
    return disableEnvironmentSimplification;
  }
}
