/*
 * Static helpers for node address arrays: reading and writing them on data streams, parsing from
 * strings and formatting with pipes, random filling, element-wise comparison and copying. The
 * stream form puts a count before the elements, and fromStream and toStream must agree on that
 * layout.
 */
package de.renmevio.nyssr.address;

import de.renmevio.nyssr.util.CPositiveInteger;
import de.renmevio.nyssr.util.CUtilObjectArray;
import de.renmevio.nyssr.util.CUtilRandom;
import de.renmevio.nyssr.util.CUtilStringArray;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CUtilNodeAddressArray
{
  public static final CNodeAddress[] EMPTY = new CNodeAddress[0];
  
  private CUtilNodeAddressArray()
  {
  }

  public static CNodeAddress @Nullable[] fromStream(@NotNull DataInput aStream) throws IOException {
    // a stored length of 0 means null, otherwise it is the array length plus one
    int len = CPositiveInteger.fromStream(aStream);
    if (len == 0)
    {
      return null;
    }
    List<CNodeAddress> value = new ArrayList<>();
    // A stored 4 makes the loop read three node addresses, and a stored 1 yields an empty array,
    // not null.
    for (int i = 0; i < len - 1; i++)
    {
      value.add(CNodeAddress.fromStream(aStream));
    }
    return value.toArray(new CNodeAddress[0]);
  }

  @Nullable
  public static CNodeAddress[] fromString(@Nullable String aValue)
  {
    if (aValue == null || aValue.isEmpty())
    {
      return null;
    }
    String[] result = CUtilStringArray.fromString(aValue);
    // A string that splits into no parts is treated like an empty one and gives null.
    if (result == null || result.length == 0)
    {
      return null;
    }

    CNodeAddress[] value = new CNodeAddress[result.length];
    for (int i = 0; i < result.length; i++)
    {
      value[i] = CNodeAddress.fromString(result[i]);
    }
    
    return value;
  }

  public static void toStream(@NotNull DataOutput aStream, CNodeAddress @Nullable [] aValue) throws IOException {
    if (aValue == null)
    {
      CPositiveInteger.toStream(aStream, 0);
    }
    else
    {
      // The length is written plus one so that 0 stays free for null; every element, null or not,
      // is then passed to CNodeAddress.toStream.
      CPositiveInteger.toStream(aStream, aValue.length + 1);
      for (CNodeAddress element : aValue)
      {
        CNodeAddress.toStream(aStream, element);
      }
    }
  }

  @NotNull
  public static String toString(CNodeAddress @Nullable[] aValue) {
    return CUtilObjectArray.toString(aValue, 100);
  }

  @NotNull
  public static String valueToString(CNodeAddress @Nullable [] aValue)
  {
    if (aValue == null || aValue.length == 0)
    {
      return "";
    }

    String[] arr = new String[aValue.length];
    for (int i = 0; i < aValue.length; i++)
    {
      if (aValue[i] == null)
      {
        // Null entries become empty strings, so their positions are kept between the pipes.
        arr[i] = "";
      }
      else
      {
        arr[i] = aValue[i].valueToString();
      }
    }
    return CUtilStringArray.toStringWithPipe(arr);
  }

  public static CNodeAddress @NotNull [] random(int aSize, boolean aWithNullValues)
  {
    CNodeAddress[] arr = new CNodeAddress[aSize];
    for (int i = 0; i < aSize; i++)
    {
      boolean b = CUtilRandom.getRandom().nextBoolean();
      // With aWithNullValues a slot is filled only when nextBoolean is true and otherwise stays
      // null; without it every slot gets a random address.
      if(b || !aWithNullValues)
      {
        arr[i] = CNodeAddress.random();
      }
    }
    return arr;
  }

  public static boolean isEqual(CNodeAddress @Nullable [] aValue1, CNodeAddress @Nullable  [] aValue2)
  {
    if (aValue1 == null)
    {
      return aValue2 == null;
    }
    else if (aValue2 == null)
    {
      return false;
    }

    if (aValue1.length != aValue2.length)
    {
      return false;
    }

    for (int i = 0; i < aValue1.length; i++)
    {
      // Elements are compared pairwise by CNodeAddress.isEqual, which is handed null entries as
      // well.
      if (!CNodeAddress.isEqual(aValue1[i], aValue2[i]))
      {
        return false;
      }
    }
    return true;
  }

  public static CNodeAddress @Nullable [] copy(CNodeAddress @Nullable [] aValue)
  {
    if (aValue == null)
    {
      return null;
    }

    // Only the array is copied; both arrays refer to the same node address objects.
    return Arrays.copyOf(aValue, aValue.length);
  }

}
