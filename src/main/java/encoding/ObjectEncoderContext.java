package encoding;

import java.io.IOException;

/** A context to which the fields of an object are encoded. */
public interface ObjectEncoderContext {

  /** Add an inline value to the object. */
  ObjectEncoderContext add(FieldDescriptor fieldName, int value) throws IOException;

  /** Add an inline value to the object. */
  ObjectEncoderContext add(FieldDescriptor field, long value) throws IOException;

  /** Add a complex value to the object. */
  ObjectEncoderContext add(FieldDescriptor field, Object value)
          throws IOException;

  /** Add an inline value to the object. */
  ObjectEncoderContext add(FieldDescriptor field, boolean value)
          throws IOException;
}
