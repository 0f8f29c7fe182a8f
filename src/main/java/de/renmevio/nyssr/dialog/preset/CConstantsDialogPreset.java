/*
 * Holds the display name and the micro service id of the preset dialog; its only constructor is
 * private.
 */
package de.renmevio.nyssr.dialog.preset;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;

public class CConstantsDialogPreset
{
	public static final String NAME = "Preset Dialog";
	public static final IId MICRO_SERVICE_ID = CIdFactory.fromObject("NY_DialogPreset");

	private CConstantsDialogPreset()
	{
	}
}
