/*
 * Holds the validation settings for semantic and syntactic subtyping, which a JSON mapper binds
 * from the keys "semanticSubtyping" and "syntacticSubtyping".
 */
package rsl.validation.configuration;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ValidationConfiguration {
  /**
   * Both sections start as default instances, so JSON input that omits a key still leaves a usable
   * section.
   */
  @JsonProperty("semanticSubtyping")
  private ValidationSemanticSubtypingConfiguration semanticSubtypingConfiguration =
      new ValidationSemanticSubtypingConfiguration();
  @JsonProperty("syntacticSubtyping")
  private ValidationSyntacticSubtypingConfiguration syntacticSubtypingConfiguration =
      new ValidationSyntacticSubtypingConfiguration();

  public ValidationSemanticSubtypingConfiguration getSemanticSubtypingConfiguration() {
    return semanticSubtypingConfiguration;
  }

  public ValidationSyntacticSubtypingConfiguration getSyntacticSubtypingConfiguration() {
    return syntacticSubtypingConfiguration;
  }
}
