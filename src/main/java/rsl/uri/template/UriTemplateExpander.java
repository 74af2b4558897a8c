package rsl.uri.template;

import com.damnhandy.uri.template.UriTemplate;

import java.util.HashMap;
import java.util.Map;

import rsl.values.ObjectValue;
import rsl.values.UndefinedValue;
import rsl.values.Value;
import rsl.values.helper.ValueToDataConverter;

/**
 * This class is the responsible to generate a concrete URI based on an abstract URI and a given
 * set of values.
 */
public class UriTemplateExpander {
  private ValueToDataConverter valueToDataConverter;

  public UriTemplateExpander() {
    this.valueToDataConverter = new ValueToDataConverter();
  }

  /**
   * Expands and returns the given {@code uriTemplateString} using the {@code values} provided.
   *
   * @param uriTemplateString A String containing a URI template (see RFC 6570)
   * @param values A map of values to substitute in the UriTemplate
   * @return A new URI based on {@code uriTemplateString} and {@code values}
   */
  public String expand(String uriTemplateString, ObjectValue values) {
    // Expands with the object's property map.
    return expand(uriTemplateString, values.getProperties());
  }

  /**
   * Expands and returns the given {@code uriTemplateString} using the {@code values} provided.
   *
   * @param uriTemplateString A String containing a URI template (see RFC 6570)
   * @param values A map of values to substitute in the UriTemplate
   * @return A new URI based on {@code uriTemplateString} and {@code values}
   */
  public String expand(String uriTemplateString, Map<String, Value> values) {
    Map<String, Object> data = new HashMap<>();
    // An UndefinedValue is left out of data, so RFC 6570 treats that variable as undefined and
    // drops it. For example, "/users{?id}" with id undefined gives "/users".
    for (Map.Entry<String, Value> entry : values.entrySet()) {
      // Skip undefined values
      if (entry.getValue() instanceof UndefinedValue) {
        continue;
      }
      // Each value is converted to plain data for the template library. A null Value throws
      // NullPointerException here, since only UndefinedValue is skipped.
      data.put(entry.getKey(), entry.getValue().accept(valueToDataConverter));
    }

    // The template is parsed anew on every call.
    UriTemplate uriTemplate = UriTemplate.fromTemplate(uriTemplateString);
    // Must precede expand. Names absent from data expand as undefined.
    uriTemplate.set(data);
    return uriTemplate.expand();
  }
}
