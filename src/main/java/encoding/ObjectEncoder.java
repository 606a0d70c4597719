package encoding;

/**
 * An encoder for a particular object value type that serializes it to an {@link
 * ObjectEncoderContext}.
 */
public interface ObjectEncoder<T> extends Encoder<T, ObjectEncoderContext> {}
