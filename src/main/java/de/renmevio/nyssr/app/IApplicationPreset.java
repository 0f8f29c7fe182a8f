package de.renmevio.nyssr.app;

import de.renmevio.nyssr.util.properties.CStringProperties;

import java.util.UUID;

/**
 * A preset of an application.<br>
 * A preset defines which properties should be used to start an application with.
 *
 *
 * @see IApplication
 *
 */
public interface IApplicationPreset {

	UUID getApplicationID();

	/**
	 * Stored as the instance's preset name; CApplicationInstance.create rejects a record whose
	 * preset name fails CUtilString.isValid.
	 */
	String getPresetName();

	CStringProperties getProperties();
}
