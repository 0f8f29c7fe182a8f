/*
 * Property keys that the H2 database reads when it opens, each paired with the default value
 * passed alongside it.
 */
package de.renmevio.nyssr.database;

public class CPropertyKeys
{
	public static final String PATH = "database.storage.path"; // $NON-NLS$
	public static final String NAME = "database.name"; // $NON-NLS$
	public static final String DB_TYPE = "database.type"; // $NON-NLS$
	public static final String CIPHER = "database.cipher"; // $NON-NLS$
	public static final String USER_ID = "database.user.id"; // $NON-NLS$
	public static final String USER_PW = "database.user.password"; // $NON-NLS$
	public static final String DATABASE_PW = "database.db.password"; // $NON-NLS$

	/**
	 * Must match an EDatabaseType constant name exactly, because the opener converts it with
	 * valueOf.
	 */
	public static final String DEFAULT_DB_TYPE = "EMBEDDED"; // $NON-NLS$
	public static final String DEFAULT_CIPHER = ""; // $NON-NLS$
	public static final String DEFAULT_USER_ID = ""; // $NON-NLS$
	public static final String DEFAULT_USER_PW = ""; // $NON-NLS$
	public static final String DEFAULT_DATABASE_PW = ""; // $NON-NLS$
	public static final String DEFAULT_NAME = "database"; // $NON-NLS$
	public static final String DEFAULT_PATH = "."; // $NON-NLS$
}
