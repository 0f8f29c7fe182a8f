package de.renmevio.nyssr.web.app.chooseapp;

import java.util.UUID;

public class CConstants
{
	/**
	 * the UUID of this application
	 */
	public static final UUID APP_ID = UUID.fromString("fdb5ba01-dbf9-4b47-8326-ef18ee6ef3ce");

	public static final String APPLICATION_NAME = "StartApplications";

	/**
	 * the application description
	 */
	public static final String APP_SHORT_DESC = "Start applications";

	/**
	 * This is the longer counterpart to APP_SHORT_DESC.
	 */
	public static final String APP_LONG_DESC = "You can start your applications for the web.";

	/**
	 * the application icon
	 */
	public static final String ICON = "apps/NodeManager/NodeManager.png";

	/**
	 * the rights which are needed for this application
	 */
	public static final String PERMISSIONS_NEEDED[] = new String[] {};

	/**
	 * the platform for which this applications is meant
	 */
	public static final String PLATFORM = "web";

	/**
	 * The class holds only static constants, so the private constructor prevents instances.
	 */
	private CConstants()
	{
	}
}
