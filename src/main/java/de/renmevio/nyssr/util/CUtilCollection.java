/*
 * Formats any collection as a size-prefixed string and fetches its first element; both methods are
 * static and share no state.
 */
package de.renmevio.nyssr.util;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Utilities for collections
 */
public final class CUtilCollection
{
	private CUtilCollection()
	{
	}

	@NotNull
	public static String toString(final Collection<?> aList)
	{
		if (aList == null)
		{
			return CUtilConstants.NULL_STRING;
		}

		StringBuilder sb = new StringBuilder(200);
		// The output is the size in brackets, a colon, then the elements joined by ", ". For
		// example, a list of a and b gives "[2]:a, b".
		sb.append('[').append(aList.size()).append(']').append(':');
		boolean once = false;
		for (var e : aList)
		{
			if (!once)
			{
				once = true;
			}
			else
			{
				sb.append(CUtilConfig.DELIMITER + ' ');
			}
			sb.append(String.valueOf(e));
		}

		return sb.toString();
	}

	@Nullable
	public static <T> T getFirst(@NotNull Collection<T> aCollection)
	{
		if (aCollection.isEmpty())
		{
			return null;
		}
		// A null first element is also returned as null, which cannot be told apart from an empty
		// collection.
		return aCollection.iterator().next();
	}
}
