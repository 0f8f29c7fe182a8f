package de.renmevio.nyssr.impl.web.app.usermanager;

import org.jetbrains.annotations.NotNull;

/**
 * Shared state of one app. Only the session token can be changed, and its getter is not marked
 * non-null.
 */
interface ILocalAppContext
{
	/**
	 * @return The application context
	 */
	@NotNull
	CApplicationContext getApplicationContext();

	/**
	 * @return The dependencies
	 */
	@NotNull
	IDependencies getDependencies();

	/**
	 * @return The session token
	 */
	byte[] getSessionToken();

	/**
	 * @param aSessionToken The token to set
	 */
	void setSessionToken( byte[] aSessionToken );
}
