/*
 * Static helpers for segment id arrays: membership test, flattening a mixed list, stream and
 * string conversion, comparison, copying and random filling. The stream form writes the count
 * first and then each element, and fromStream reads the same layout back. When parsing from
 * strings, blank parts become CSegmentId.EMPTY rather than being passed to the constructor.
 */
package de.renmevio.nyssr.address;

import de.renmevio.nyssr.util.CPositiveInteger;
import de.renmevio.nyssr.util.CUtilRandom;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.CUtilStringArray;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CUtilSegmentIdArray
{
  public static final CSegmentId[] EMPTY = new CSegmentId[0];
  
  private CUtilSegmentIdArray()
  {
  }

  public static boolean contains(@Nullable CSegmentId aSegmentId, @Nullable CSegmentId[] aArray)
  {
    // Null inputs give false; the given id's equals does the comparison, so null entries never
    // match.
    if (aArray == null || aSegmentId == null)
    {
      return false;
    }

    for (CSegmentId id : aArray)
    {
      if (aSegmentId.equals(id))
      {
        return true;
      }
    }
    return false;
  }

  public static CSegmentId[] fromList(@Nullable List<?> aList)
  {
    if (aList == null || aList.isEmpty())
    {
      return EMPTY;
    }

    List<CSegmentId> list = new ArrayList<>();
    for (Object element : aList)
    {
      if (element != null)
      {
        // Segment ids are kept, segment id arrays are spread into the result in order, other
        // objects go through CSegmentId.fromObject and null entries are dropped; a list of a
        // string, a null and an id gives two ids.
        if (element instanceof CSegmentId id)
        {
          list.add(id);
        }
        else if (element instanceof CSegmentId[] ids)
        {
          Collections.addAll(list, ids);
        }
        else 
        {
          CSegmentId id = CSegmentId.fromObject(element);
          list.add(id);
        }
      }
    }

    CSegmentId[] arr = new CSegmentId[list.size()];
    int i = 0;
    for(CSegmentId id : list){
      arr[i] = id;
      ++i;
    }

    return arr;
  }

  public static @NotNull CSegmentId @Nullable [] fromStream(@NotNull DataInput aStream) throws IOException
  {
    // a stored length of 0 means null, otherwise it is the array length plus one
    int len = CPositiveInteger.fromStream(aStream);
    // A stored 0 yields null and a stored 1 an empty array.
    if (len == 0)
    {
      return null;
    }
    List<CSegmentId> array = new ArrayList<>();
    for (int i = 0; i < len - 1; i++)
    {
      array.add(CSegmentId.fromStream(aStream));
    }
    return array.toArray(new CSegmentId[0]);
  }

  public static @NotNull CSegmentId [] fromString(@NotNull String aValue)
  {
    String[] stringArray = CUtilStringArray.fromString(aValue);
    return fromStringArray(stringArray);
  }

  private static @NotNull CSegmentId [] fromStringArray(@Nullable String []aList)
  {
    // No parts gives the shared EMPTY array, never null.
    if (aList == null || aList.length == 0)
    {
      return EMPTY;
    }

    CSegmentId[] array = new CSegmentId[aList.length];
    int i = 0;
    for (String element : aList)
    {
      // Empty parts become CSegmentId.EMPTY instead of going to the constructor; all other parts
      // are passed on unchanged.
      if (CUtilString.isEmpty(element))
      {
        array[i] = CSegmentId.EMPTY;
      }
      else
      {
        array[i] = new CSegmentId(element);
      }
      i++;
    }
    return array;
  }

  public static CSegmentId @Nullable [] copy(CSegmentId @Nullable [] aValue)
  {
    if (aValue == null)
    {
      return null;
    }

    // Only the array is copied; the segment id objects are shared.
    return Arrays.copyOf(aValue, aValue.length);
  }

  public static boolean isArrayEqual(CSegmentId @Nullable [] aValue1, CSegmentId @Nullable [] aValue2)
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
      if (!CSegmentId.equals(aValue1[i], aValue2[i]))
      {
        return false;
      }
    }
    return true;
  }

  public static void toStream(@NotNull DataOutput aStream, @Nullable CSegmentId @Nullable [] aValue) throws IOException
  {
    if (aValue == null)
    {
      CPositiveInteger.toStream(aStream, 0);
    }
    else
    {
      // Count plus one keeps 0 free for null; an array of two segments is written as 3 followed by
      // the two segments.
      CPositiveInteger.toStream(aStream, aValue.length + 1);
      for (CSegmentId element : aValue)
      {
        CSegmentId.toStream(aStream, element);
      }
    }
  }

  @NotNull
  public static String toString(@Nullable CSegmentId[] aValue)
  {
    if (aValue == null || aValue.length == 0)
    {
      return "";
    }

    String [] arr = new String[aValue.length];
    for (int i = 0; i < aValue.length; i++)
    {
      if (aValue[i] == null)
      {
        // Null entries become empty strings, keeping their slots in the piped string.
        arr[i] = "";
      }
      else
      {
        arr[i] = aValue[i].valueToString();
      }
    }

    return CUtilStringArray.toStringWithPipe(arr);
  }

  public static void toStringList(CSegmentId[] aValue, List<String> aList)
  {
    if (aValue == null || aValue.length <= 0)
    {
      return;
    }

    for(CSegmentId element : aValue)
    {
      // Strings are appended in array order; nothing is added for null or empty input.
      String s = element.valueToString();
      aList.add(s);
    }
  }

  public static @NotNull CSegmentId @NotNull [] random(int aSize, boolean aWithNullValues)
  {
    CSegmentId [] arr = new CSegmentId[aSize];
    for (int i = 0; i < aSize; i++)
    {
      if(aWithNullValues) 
      {
        // With nulls allowed a slot is null whenever nextBoolean is true, so about half of them;
        // otherwise every slot holds a random segment id.
        boolean isNull = CUtilRandom.getRandom().nextBoolean();
        if (isNull)
        {
          arr[i] = null;
        }
        else 
        {
          arr[i] = CSegmentId.random();
        }
      }
      else 
      {
        arr[i] = CSegmentId.random();
      }
    }
    return arr;
  }
}
