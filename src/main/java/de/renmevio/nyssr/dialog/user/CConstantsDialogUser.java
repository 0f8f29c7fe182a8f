/*
 * Holds the dialog's display name and its micro-service identifier as shared static constants.
 */
package de.renmevio.nyssr.dialog.user;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;

public class CConstantsDialogUser
{
	public static final String NAME = "User Manager";
	public static final IId MICRO_SERVICE_ID = CIdFactory.fromObject("NY_DialogUser");

	/**
	 * The private constructor prevents instances, so the class serves only its constants.
	 */
	private CConstantsDialogUser()
	{
	}
}
