package de.renmevio.nyssr.web.app.usermanager;

import java.util.UUID;

/**
 * Identity and metadata of the application. APP_ID is parsed when the class initialises, so a
 * malformed UUID string would fail there with an IllegalArgumentException.
 */
public class CWebAppUserManagerConstants
{
	/**
	 * The application id
	 */
	public static final UUID APP_ID = UUID.fromString( "b9ae2143-445d-45a7-abea-5a6f3d9137e8" );

	/**
	 * The application name.
	 */
	public static final String APPLICATION_NAME = "WebAppUserManager";

	/**
	 * The application short description.
	 */
	public static final String APP_SHORT_DESC = "User Manager";

	/**
	 * The application long description.
	 */
	public static final String APP_LONG_DESC = "Manages users, roles and rights. Enables the individual creation of rights and their assignment to roles and users.";

	/**
	 * The resource path of the icon
	 */
	public static final String ICON = "app/web/UserManager/userManagement.webp";

	/**
	 * The permissions needed to run the application
	 */
	public static final String[] PERMISSIONS_NEEDED = new String[]{};

	/**
	 * The platform this application runs on
	 */
	public static final String PLATFORM = "web";

	/**
	 * Hidden constructor!
	 */
	private CWebAppUserManagerConstants()
	{
	}
}
