/*
 * Stores protobuf-style fields as parallel arrays of packed tags and boxed values, then sizes,
 * serializes, prints and compares them. Each tag holds the field number above its low three bits
 * and the wire type in them, so tag 26 is field 3 with wire type 2. The wire type fixes the value
 * class: Long for 0 and 1, ByteString for 2, a nested FieldSet for 3, and Integer for 5. Entries
 * are added through storeField until makeImmutable runs. Output goes through a FieldWriter whose
 * order decides whether entries are walked front to back or back to front.
 */
package app.proto.wire;

import java.util.Arrays;

public final class FieldSet
{
  /**
   * Shared empty set with zero-length arrays; it is not mutable, so storeField on it throws
   * instead of growing.
   */
  private static final FieldSet EMPTY_INSTANCE = new FieldSet(0, new int[0], new Object[0], false);
  
  /**
   * The result holds first's entries, then second's, in arrays sized exactly to the combined
   * count, and is mutable. With counts 2 and 3 the merged arrays have length 5, so the next
   * storeField grows them.
   */
  static FieldSet concat(FieldSet first, FieldSet second)
  {
    int i = first.count + second.count;
    int[] mergedTags = Arrays.copyOf(first.tags, i);
    System.arraycopy(second.tags, 0, mergedTags, first.count, second.count);
    Object[] mergedValues = Arrays.copyOf(first.values, i);
    System.arraycopy(second.values, 0, mergedValues, first.count, second.count);
    return new FieldSet(i, mergedTags, mergedValues, true);
  }
  
  public static FieldSet getDefaultInstance()
  {
    return EMPTY_INSTANCE;
  }
  
  static FieldSet newMutableInstance()
  {
    return new FieldSet();
  }
  
  private static void writeField(int tag, Object value, FieldWriter writer)
  {
    // The wire type picks the writer call; type 3 leaves the switch for the group handling below,
    // and any unlisted type (4, 6, 7) throws.
    int i = tag >>> 3;
    switch (tag & 0x7)
    {
    default: 
      throw new RuntimeException(ProtoErrors.fieldTypeError());
    case 0: 
      writer.writeInt64(i, ((Long)value).longValue());
      return;
    case 5: 
      writer.writeFixed32(i, ((Integer)value).intValue());
      return;
    case 1: 
      writer.writeFixed64(i, ((Long)value).longValue());
      return;
    case 2: 
      writer.writeBytes(i, (ByteString)value);
      return;
    case 3: 
      break;
    }
    // Group: nested field set wrapped in start/end group tags
    if (writer.order() == ProtoSyntax.Order.ASCENDING)
    {
      writer.writeStartGroup(i);
      ((FieldSet)value).writeTo(writer);
      writer.writeEndGroup(i);
      return;
    }
    // In the other order writeTo emits fields last to first, so the end-group tag comes before the
    // nested contents and the start-group tag after them, mirroring the ascending sequence.
    writer.writeEndGroup(i);
    ((FieldSet)value).writeTo(writer);
    writer.writeStartGroup(i);
  }
  
  public final void makeImmutable()
  {
    this.mutable = false;
  }
  
  /**
   * Appends without looking for an existing entry with the same tag, so duplicates are kept in
   * insertion order.
   */
  final void storeField(int tag, Object value)
  {
    if (!this.mutable) {
      throw new UnsupportedOperationException();
    }
    // A full array grows by 8 slots while the count is below 4, otherwise by half the count: at
    // count 8 the new length is 12, at 12 it is 18.
    if (this.count == this.tags.length)
    {
      int i;
      if (this.count < 4) {
        i = 8;
      } else {
        i = this.count >> 1;
      }
      int j = i + this.count;
      this.tags = Arrays.copyOf(this.tags, j);
      this.values = Arrays.copyOf(this.values, j);
    }
    this.tags[this.count] = tag;
    this.values[this.count] = value;
    this.count += 1;
  }
  
  final void writeFieldsTo(FieldWriter writer)
  {
    // Each field number and raw value goes to writer.writeValue; DESCENDING walks from the last
    // stored entry to the first.
    if (writer.order() == ProtoSyntax.Order.DESCENDING) {
      for (int i = this.count - 1; i >= 0; i--) {
        writer.writeValue(this.tags[i] >>> 3, this.values[i]);
      }
      return;
    }
    for (int i = 0; i < this.count; i++)
    {
      writer.writeValue(this.tags[i] >>> 3, this.values[i]);
    }
  }
  
  final void printTo(StringBuilder builder, int indent)
  {
    for (int i = 0; i < this.count; i++) {
      // The decimal field number serves as the printed field name.
      TextFormatter.printField(builder, indent, String.valueOf(this.tags[i] >>> 3), this.values[i]);
    }
  }
  
  private int count = 0;
  private int memoizedSize = -1;
  private boolean mutable;
  private int[] tags;
  private Object[] values;
  
  private FieldSet()
  {
    this(0, new int[8], new Object[8], true);
  }
  
  private FieldSet(int count, int[] tags, Object[] values, boolean mutable)
  {
    this.count = count;
    this.tags = tags;
    this.values = values;
    this.mutable = mutable;
  }
  
  public final int getSerializedSize()
  {
    int j = this.memoizedSize;
    // The cached total, -1 meaning none yet, is returned without walking the entries again.
    if (j != -1) {
      return j;
    }
    int i = 0;
    j = 0;
    for (;;)
    {
      int ii;
      int jj;
      int kk;
      if (i < this.count)
      {
        ii = this.tags[i];
        jj = ii >>> 3;
        switch (ii & 0x7)
        {
        default: 
          throw new IllegalStateException(ProtoErrors.fieldTypeError());
        case 0: 
          ii = SizeComputer.varint64Size(jj, ((Long)this.values[i]).longValue());
          break;
        case 5: 
          ii = SizeComputer.fixed32Size(jj, ((Integer)this.values[i]).intValue());
          break;
        case 1: 
          ii = SizeComputer.fixed64Size(jj, ((Long)this.values[i]).longValue());
          break;
        case 2: 
          ii = SizeComputer.bytesSize(jj, (ByteString)this.values[i]);
          break;
        case 3: 
          // A group counts its tag twice, for start and end, plus the nested size: a one-byte tag
          // around a 4-byte nested set adds 1*2+4 = 6.
          kk = SizeComputer.tagSize(jj);
          ii = ((FieldSet)this.values[i]).getSerializedSize();
          ii = (kk << 1) + ii;
        }
      }
      else
      {
        this.memoizedSize = j;
        return j;
      }
      i++;
      j += ii;
    }
  }
  
  public final void writeTo(FieldWriter writer)
  {
    if (this.count == 0) {
      return;
    }
    int i = 0;
    
    if (writer.order() == ProtoSyntax.Order.ASCENDING) {
      for (;;)
      {
        if (i < this.count)
        {
          writeField(this.tags[i], this.values[i], writer);
          i++;
        }
        else
        {
          return;
        }
      }
    }
    for (i = this.count - 1;; i--) {
      if (i >= 0)
      {
        writeField(this.tags[i], this.values[i], writer);
      }
      else
      {
        return;
      }
    }
  }
  
  /**
   * Every value is cast to ByteString and sized as a message-set item under its field number,
   * sharing the cache with getSerializedSize.
   */
  public final int getSerializedSizeAsMessageSet()
  {
    int j = this.memoizedSize;
    if (j != -1) {
      return j;
    }
    int i = 0;
    j = 0;
    for (;;)
    {
      if (i < this.count)
      {
        j += SizeComputer.messageSetItemSize(this.tags[i] >>> 3, (ByteString)this.values[i]);
        i++;
      }
      else
      {
        this.memoizedSize = j;
        return this.memoizedSize;
      }
    }
  }
  
  @Override
  public final boolean equals(Object other)
  {
    if (this == other) {
      return true;
    }
    if (other != null)
    {
      if (!(other instanceof FieldSet)) {
        return false;
      }
      FieldSet otherSet = (FieldSet)other;
      // Equal when the counts match and the first count tags and values match pairwise, in stored
      // order. Spare array capacity is never compared.
      int i = this.count;
      int[] tagArray = this.tags;
      if (i == otherSet.count)
      {
        int[] otherTags = otherSet.tags;
        boolean tagsEqual = true;
        for (int j = 0; j < i; j++)
        {
          if (tagArray[j] != otherTags[j])
          {
            tagsEqual = false;
            break;
          }
        }
        if (tagsEqual)
        {
          Object[] valueArray = this.values;
          Object[] otherValues = otherSet.values;
          int i1 = this.count;
          boolean valuesEqual = true;
          for (int k = 0; k < i1; k++)
          {
            if (!valueArray[k].equals(otherValues[k]))
            {
              valuesEqual = false;
              break;
            }
          }
          if (valuesEqual) {
            return true;
          }
        }
      }
    }
    return false;
  }
  
  @Override
  public final int hashCode()
  {
    // Hashes the count, then the tags, then the values, over the first count entries only, as
    // equals does. For an empty set, m = 527*31 = 16337, k = (16337+17)*31 = 506974, and the
    // result is 506991.
    int i1 = this.count;
    int m = (i1 + 527) * 31;
    int[] tagArray = this.tags;
    int n = 17;
    for (int j = 0; j < i1; j++)
    {
      n = n * 31 + tagArray[j];
    }
    int k = (m + n) * 31;
    Object[] valueArray = this.values;
    int j1 = this.count;
    
    n = 17;
    
    for (int i = 0; i < j1; i++) 
    {
      n = n * 31 + valueArray[i].hashCode();
    }
    return k + n;
  }
}
