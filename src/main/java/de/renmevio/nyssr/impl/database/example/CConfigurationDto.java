/*
 * Immutable holder for one configuration row, holding the configuration name, key and value; the
 * name getter is package-private.
 */
package de.renmevio.nyssr.impl.database.example;

public class CConfigurationDto
{
	private final String mConfigurationName;
	private final String mKey;
	private final String mValue;

	CConfigurationDto(String aConfigurationName, String aKey, String aValue)
	{
		mConfigurationName = aConfigurationName;
		mKey = aKey;
		mValue = aValue;
	}

	String getConfigurationName() { return mConfigurationName; }
	public String getKey() { return mKey; }
	public String getValue() { return mValue; }
}
