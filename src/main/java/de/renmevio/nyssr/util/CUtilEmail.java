package de.renmevio.nyssr.util;

import java.util.regex.Pattern;

/**
 * Checks the syntax of an e-mail address: local part, "@", a domain of dot-separated labels.
 */
public final class CUtilEmail
{
	private static final Pattern EMAIL = Pattern.compile( "[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+(\\.[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+)*"
			+ "@([A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?\\.)+[A-Za-z]{2,}" );

	private CUtilEmail()
	{
	}

	/**
	 * @param aEmail The address to check, may be null
	 * @return true if the address is syntactically valid
	 */
	public static boolean isValidEmail( String aEmail )
	{
		return aEmail != null && aEmail.length() <= 254 && EMAIL.matcher( aEmail ).matches();
	}
}
