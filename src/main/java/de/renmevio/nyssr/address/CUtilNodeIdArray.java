/*
 * Static helpers for node id arrays: membership test, flattening a mixed list, stream and string
 * conversion, comparison, copying and random filling. Stream output and input share the same
 * count-then-elements layout, while the list and string parsers return the shared EMPTY array
 * instead of null when there is nothing to convert.
 */
package de.renmevio.nyssr.address;

import de.renmevio.nyssr.util.CPositiveInteger;
import de.renmevio.nyssr.util.CUtilRandom;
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

public final class CUtilNodeIdArray
{
  public static final CNodeId[] EMPTY = new CNodeId[0];
  
  private CUtilNodeIdArray()
  {
  }

  public static boolean contains(@Nullable CNodeId aNodeId, CNodeId @Nullable[] aArray)
  {
    // A null array or null id gives false; a null entry inside the array is passed to equals and
    // so never matches.
    if (aArray == null || aNodeId == null)
    {
      return false;
    }

    for (CNodeId nodeId : aArray)
    {
      if (aNodeId.equals(nodeId))
      {
        return true;
      }
    }
    return false;
  }
  
  public static CNodeId[] fromList(@Nullable List<?> aList) {
    if (aList == null || aList.isEmpty())
    {
      return EMPTY;
    }
    
    List<CNodeId> list = new ArrayList<>();
    for (Object element : aList)
    {
      if (element != null)
      {
        // Node ids are kept as they are, node id arrays are spread into the result in their order,
        // anything else goes through CNodeId.fromObject, and null list entries are dropped; a list
        // of an id, an array of two ids and a string gives four ids.
        if (element instanceof CNodeId id)
        {
          list.add(id);
        }
        else if (element instanceof CNodeId[] ids)
        {
          Collections.addAll(list, ids);
        }
        else 
        {
          CNodeId id = CNodeId.fromObject(element);
          list.add(id);
        }
      }
    }

    CNodeId[] arr = new CNodeId[list.size()];
    int i = 0;
    for(CNodeId id : list){
      arr[i] = id;
      ++i;
    }

    return arr;
  }

  public static @Nullable CNodeId @Nullable [] fromStream(@NotNull DataInput aStream) throws IOException
  {
    // a stored length of 0 means null, otherwise it is the array length plus one
    int len = CPositiveInteger.fromStream(aStream);
    if (len == 0)
    {
      return null;
    }
    List<CNodeId> array = new ArrayList<>();
    // A stored 3 makes the loop read two node ids, and a stored 1 yields an empty array.
    for (int i = 0; i < len - 1; i++)
    {
      array.add(CNodeId.fromStream(aStream));
    }
    return array.toArray(new CNodeId[0]);
  }

  public static CNodeId [] fromString(@Nullable String aValue)
  {
    String[] stringArray = CUtilStringArray.fromString(aValue);
    // When the split yields null or no parts the result is EMPTY, unlike the node address parser,
    // which returns null.
    return fromStringArray(stringArray);
  }

  private static CNodeId [] fromStringArray(@Nullable String []aList)
  {
    if (aList == null || aList.length == 0)
    {
      return EMPTY;
    }

    CNodeId[] array = new CNodeId[aList.length];
    int i = 0;
    for (String element : aList)
    {
      // Each part is converted with CNodeId.fromObject, the same path fromList takes for entries
      // that are not ids.
      array[i] = CNodeId.fromObject(element);
      i++;
    }
    return array;
  }

  public static CNodeId @Nullable [] copy(CNodeId @Nullable [] aValue)
  {
    if (aValue == null)
    {
      return null;
    }

    // Only the array is copied; the node id objects are shared.
    return Arrays.copyOf(aValue, aValue.length);
  }

  public static boolean isEqual(CNodeId @Nullable [] aValue1, CNodeId @Nullable [] aValue2)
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
      if (!CNodeId.equals(aValue1[i], aValue2[i]))
      {
        return false;
      }
    }
    return true;
  }

  public static void toStream(@NotNull DataOutput aStream, @Nullable CNodeId @Nullable [] aValue) throws IOException
  {
    if (aValue == null)
    {
      CPositiveInteger.toStream(aStream, 0);
    }
    else
    {
      // Count plus one, so 0 stays reserved for a null array.
      CPositiveInteger.toStream(aStream, aValue.length + 1);
      for (CNodeId element : aValue)
      {
        CNodeId.toStream(aStream, element);
      }
    }
  }

  @NotNull
  public static String toString(CNodeId @Nullable [] aValue)
  {
    if (aValue == null || aValue.length == 0)
    {
      return "";
    }

    String [] arr = new String[aValue.length];
    for (int i = 0; i < aValue.length; i++)
    {
      arr[i] = aValue[i].valueToString();
    }

    return CUtilStringArray.toStringWithPipe(arr);
  }

  public static void toStringList(CNodeId @Nullable [] aValue, @NotNull List<String> aList)
  {
    if (aValue == null || aValue.length <= 0)
    {
      return;
    }

    for(CNodeId element : aValue)
    {
      // Strings are appended in array order after whatever aList already holds.
      String s = element.valueToString();
      aList.add(s);
    }
  }

  public static CNodeId @NotNull [] random(int aSize, boolean aWithNullValues)
  {
    CNodeId[] arr = new CNodeId[aSize];
    for (int i = 0; i < aSize; i++)
    {
      boolean b = CUtilRandom.getRandom().nextBoolean();
      // A slot gets a random id unless null values are allowed and nextBoolean comes out false, in
      // which case it stays null.
      if(b || !aWithNullValues)
      {
        arr[i] = CNodeId.random();
      }
    }
    return arr;
  }

}
