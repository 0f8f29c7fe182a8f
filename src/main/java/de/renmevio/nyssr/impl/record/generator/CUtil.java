/*
 * Static helpers for the generator: turning underscore-separated slot names into capitalized camel
 * case, and converting path separators.
 */
package de.renmevio.nyssr.impl.record.generator;

import java.io.File;

final class CUtil
{
	private static final String SRC = "src";
	private static final char SLASH = '/';
	private static final char BACKSLASH = '\\';

	private CUtil()
	{
	}


	private static String correctPathSeparator(final String aPath)
	{
		//@formatter:off 
		String result = aPath;

		     // Where the separator is a backslash, slashes become backslashes; otherwise
		     // backslashes become slashes.
		     if (SLASH     != File.separatorChar) result = aPath.replace(SLASH     ,File.separatorChar);
		else if (BACKSLASH != File.separatorChar) result = aPath.replace(BACKSLASH ,File.separatorChar);

		return result;
	}
	
	static String getCamelCase(final String aName)
	{
		final StringBuilder sb = new StringBuilder(50);
		char c;

		for (int i = 0; i < aName.length(); i++)
		{
			c = aName.charAt(i);

			if (i == 0)
			{
				c = Character.toUpperCase(c);
			}
			else if (c == '_')
			{
				// The underscore itself is dropped and the next character upper-cased, so
				// "MY_VALUE" gives "MyValue".
				i++;
				c = aName.charAt(i);
				c = Character.toUpperCase(c);
			}
			else
			{
				c = Character.toLowerCase(c);
			}

			sb.append(c);
		}

		return sb.toString();
	}
}
