/*
 * Keeps one extension field either as a list of raw unknown fields (delayed) or as a parsed value.
 * A parsed value may be a message, a primitive array, or an array of messages or byte arrays.
 * Sizing, writing and hashing work from the delayed list; getSerializedSize and writeTo throw
 * NoSuchMethodError once value is set. mergeDelayed appends raw fields while the list exists, and
 * for a message value parses them into it. equals compares parsed values when both sides have one,
 * else the lists, else the serialized bytes.
 */
package app.proto.wire;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

final class LazyField implements Cloneable
{
  private List<UnknownField> delayed = new ArrayList<>();
  private Extension<?, ?> extension;
  private Object value;
  
  private final byte[] toByteArray()
    throws ProtoIoException
  {
    // The buffer is sized by getSerializedSize, so writeTo fills it exactly.
    byte[] bytes = new byte[getSerializedSize()];
    writeTo(CodedOutputStream.newInstance(bytes));
    return bytes;
  }
  
  @Override
  public final Object clone()
  {
    return deepCopy();
  }
  
  /**
   * The copy gets the same extension reference and a new list holding the same UnknownField
   * objects. The value is deep-copied by runtime type: messages through clone, arrays cloned, and
   * byte[][] and MessageLite[] cloned element by element.
   */
  private final LazyField deepCopy()
  {
    // A fresh instance starts with an empty list, which addAll fills or the next branch replaces
    // with null.
    LazyField copy = new LazyField();
    try
    {
      copy.extension = this.extension;
      if (this.delayed == null) {
        copy.delayed = null;
      } else {
        copy.delayed.addAll(this.delayed);
      }
      if (this.value != null) {
        if ((this.value instanceof MessageLite)) {
          copy.value = ((MessageLite)this.value).clone();
        } else if ((this.value instanceof byte[])) {
          copy.value = ((byte[])this.value).clone();
        } else {
          int i;
          if ((this.value instanceof byte[][]))
          {
            byte[][] arrays = (byte[][])this.value;
            copy.value = new byte[arrays.length][];
            for (i = 0; i < arrays.length; i++) {
              ((byte[][])copy.value)[i] = ((byte[])arrays[i].clone());
            }
          }
          else if ((this.value instanceof boolean[]))
          {
            copy.value = ((boolean[])this.value).clone();
          }
          else if ((this.value instanceof int[]))
          {
            copy.value = ((int[])this.value).clone();
          }
          else if ((this.value instanceof long[]))
          {
            copy.value = ((long[])this.value).clone();
          }
          else if ((this.value instanceof float[]))
          {
            copy.value = ((float[])this.value).clone();
          }
          else if ((this.value instanceof double[]))
          {
            copy.value = ((double[])this.value).clone();
          }
          else if ((this.value instanceof MessageLite[]))
          {
            MessageLite[] messages = (MessageLite[])this.value;
            copy.value = new MessageLite[messages.length];
            for (i = 0; i < messages.length; i++) {
              ((MessageLite[])copy.value)[i] = ((MessageLite)messages[i].clone());
            }
          }
        }
      }
      return copy;
    }
    catch (CloneNotSupportedException e)
    {
      // A message clone reporting CloneNotSupportedException is treated as impossible and becomes
      // an AssertionError.
      throw new AssertionError(e);
    }
  }
  
  @Override
  public final boolean equals(Object other)
  {
    if (other == this) {
      return true;
    }
    if (!(other instanceof LazyField)) {
      return false;
    }
    LazyField otherField = (LazyField)other;
    if ((this.value != null) && (otherField.value != null))
    {
      // Parsed values compare only under the same extension object. Array types compare by
      // contents per element type, with deepEquals for arrays of objects.
      if (this.extension != otherField.extension) {
        return false;
      }
      if (!this.extension.type.isArray()) {
        return this.value.equals(otherField.value);
      }
      if ((this.value instanceof byte[])) {
        return Arrays.equals((byte[])this.value, (byte[])otherField.value);
      }
      if ((this.value instanceof int[])) {
        return Arrays.equals((int[])this.value, (int[])otherField.value);
      }
      if ((this.value instanceof long[])) {
        return Arrays.equals((long[])this.value, (long[])otherField.value);
      }
      if ((this.value instanceof float[])) {
        return Arrays.equals((float[])this.value, (float[])otherField.value);
      }
      if ((this.value instanceof double[])) {
        return Arrays.equals((double[])this.value, (double[])otherField.value);
      }
      if ((this.value instanceof boolean[])) {
        return Arrays.equals((boolean[])this.value, (boolean[])otherField.value);
      }
      return Arrays.deepEquals((Object[])this.value, (Object[])otherField.value);
    }
    if ((this.delayed != null) && (otherField.delayed != null)) {
      return this.delayed.equals(otherField.delayed);
    }
    try
    {
      // Otherwise both sides are serialized and compared byte by byte; an IOException becomes an
      // IllegalStateException.
      boolean bool = Arrays.equals(toByteArray(), otherField.toByteArray());
      return bool;
    }
    catch (IOException e)
    {
      throw new IllegalStateException(e);
    }
  }
  
  final int getSerializedSize()
  {
    if (this.value != null) {
      throw new NoSuchMethodError();
    }
    Iterator<UnknownField> iterator = this.delayed.iterator();
    int i = 0;
    while (iterator.hasNext())
    {
      UnknownField field = iterator.next();
      // Each field costs its varint tag size plus its raw bytes: tag 26 with 5 bytes takes 1 + 5 =
      // 6.
      i += CodedOutputStream.tagSize(field.tag) + 0 + field.bytes.length;
    }
    return i;
  }
  
  @Override
  public final int hashCode()
  {
    try
    {
      // The hash comes from the serialized bytes offset by 527.
      int i = Arrays.hashCode(toByteArray());
      return i + 527;
    }
    catch (IOException e)
    {
      throw new IllegalStateException(e);
    }
  }
  
  final void mergeDelayed(UnknownField field)
  {
    try
    {
      if (this.delayed != null)
      {
        this.delayed.add(field);
        return;
      }
      Object current = this.value;
      if ((current instanceof MessageLite))
      {
        byte[] bytes = field.bytes;
        CodedInputStream input = CodedInputStream.newInstance(bytes, 0, bytes.length);
        int i = input.readRawVarint32();
        // The bytes must open with a varint length that covers exactly the rest. With 4 bytes and
        // a prefix of 3, the prefix takes one byte, so 3 == 4 - 1 passes; any other length throws
        // truncatedMessage.
        if (i == bytes.length - CodedOutputStream.varint32Size(i))
        {
          // The parsed result replaces value and the list becomes null, so later merges on this
          // field parse straight into the message.
          current = ((MessageLite)this.value).parsePartialFrom(input);
          this.extension = this.extension;
          this.value = current;
          this.delayed = null;
          return;
        }
        throw InvalidProtocolBufferException.truncatedMessage();
      }
      // Values of any other type are not merged; each branch throws NoSuchMethodError.
      if ((current instanceof MessageLite[]))
      {
        Collections.singletonList(field);
        throw new NoSuchMethodError();
      }
      if ((current instanceof Message))
      {
        Collections.singletonList(field);
        throw new NoSuchMethodError();
      }
      if ((current instanceof Message[]))
      {
        Collections.singletonList(field);
        throw new NoSuchMethodError();
      }
      Collections.singletonList(field);
      throw new NoSuchMethodError();
    }
    catch (Throwable thrown)
    {
      // Every throwable from the merge, checked ones included, is rethrown unchanged.
      throw sneakyThrow(thrown);
    }
  }
  
  final void writeTo(CodedOutputStream output)
    throws ProtoIoException
  {
    if (this.value != null) {
      throw new NoSuchMethodError();
    }
    Iterator<UnknownField> iterator = this.delayed.iterator();
    while (iterator.hasNext())
    {
      UnknownField field = iterator.next();
      // The tag is written as a varint, then the stored bytes as they are, matching the sizes
      // getSerializedSize sums.
      output.writeUInt32NoTag(field.tag);
      output.writeRawBytes(field.bytes);
    }
  }
  
  // Rethrows any throwable, checked ones included, without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    // The cast is erased, so no ClassCastException occurs. The RuntimeException return type only
    // lets callers write throw sneakyThrow(...).
    throw (T) thrown;
  }
}
