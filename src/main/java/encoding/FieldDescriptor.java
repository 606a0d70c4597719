package encoding;

import java.util.Collections;
import java.util.Map;

/**
 * Describes a field by its name as well as a bag of properties which give more information about
 * this particular field.
 */
public final class FieldDescriptor {

  public final String name;

  public final Map<Class<?>, Object> properties;

  public FieldDescriptor(String name, Map<Class<?>, Object> properties) {
    this.name = name;
    this.properties = properties;
  }

  /** Constructs a field descriptor with given name and no properties. */
  public static FieldDescriptor ofName(String name) {
    return new FieldDescriptor(name, Collections.emptyMap());
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof FieldDescriptor)) {
      return false;
    }
    FieldDescriptor other = (FieldDescriptor) o;
    // Equality covers both the name and the whole property map, so two descriptors with the same
    // name but different properties are distinct; hashCode mixes the same two parts.
    return name.equals(other.name) && properties.equals(other.properties);
  }

  @Override
  public int hashCode() {
    return 31 * name.hashCode() + properties.hashCode();
  }

  @Override
  public String toString() {
    // Only the property values are printed, not their class keys.
    return "FieldDescriptor{name=" + name + ", properties=" + properties.values() + "}";
  }
}
