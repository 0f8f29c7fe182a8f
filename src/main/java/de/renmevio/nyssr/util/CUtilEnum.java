package de.renmevio.nyssr.util;

import de.renmevio.nyssr.util.key.CUtilNormalize;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Utilities for enumerations
 */
public class CUtilEnum
{
	private CUtilEnum()
	{
	}

	/** Returns the enum constant whose normalized name equals the normalized given name, otherwise the default value */
	public static <T> T fromString(@NotNull Class<T> aEnum, @Nullable String aName, @Nullable T aDefault)
	{
		if (aName == null)
		{
			return aDefault;
		}

		// Both names go through the same normalization. Constants are matched by toString(), not
		// name(), so an overridden toString changes matching. The first match wins.
		String s1 = CUtilNormalize.normalize(aName);
		T[] values = aEnum.getEnumConstants();
		for (T type : values)
		{
			String s2 = CUtilNormalize.normalize(type.toString());
			if (s2.equals(s1))
			{
				return type;
			}
		}

		return aDefault;
	}
}
