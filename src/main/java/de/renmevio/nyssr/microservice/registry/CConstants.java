/*
 * Holds the single application description for the micro service registry. A static initializer
 * builds it once from a fixed identifier, a name, two descriptions and one default property.
 */
package de.renmevio.nyssr.microservice.registry;

import de.renmevio.nyssr.app.CApplicationDescription;
import de.renmevio.nyssr.util.properties.CStringProperties;

import java.util.UUID;

public class CConstants {

	/**
	 * Assigned exactly once, in the static block below; the reference is final, but the
	 * description is filled in through its setters.
	 */
	public final static CApplicationDescription mDesc;

	private final static UUID APP_ID = UUID.fromString("3fdf8110-40e3-4a96-91fb-22fcba97646b");
	private final static String APPLICATION_NAME = "MicroService Registry";
	private final static String APP_SHORT_DESC = "A registry for micro services";
	private final static String APP_LONG_DESC = "A registry for micro services";

	static {
		mDesc = new CApplicationDescription(APP_ID);
		mDesc.setName(APPLICATION_NAME);
		mDesc.setShortDescription(APP_SHORT_DESC);
		mDesc.setLongDescription(APP_LONG_DESC);

		final CStringProperties sp = mDesc.getDefaultProperties();
		// The flag is stored as the string form of the boolean, because the default properties
		// hold strings.
		sp.put("test", Boolean.toString(true));
	}

	/**
	 * The private constructor blocks instantiation, so callers reach the description only through
	 * the static field.
	 */
	private CConstants() {
	}

}
