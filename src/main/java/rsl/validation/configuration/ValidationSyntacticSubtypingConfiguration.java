package rsl.validation.configuration;

/**
 * Syntactic subtyping is enabled unless set otherwise.
 */
public class ValidationSyntacticSubtypingConfiguration {
  private boolean enabled = true;

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public boolean isEnabled() {
    return enabled;
  }
}
