/*
 * Holds the display name and the micro service id of the dialog property editor; its only
 * constructor is private.
 */
package de.renmevio.nyssr.dialog.property.editor;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;

public class CConstantsDialogPropertyEditor
{
	public static final String NAME = "Dialog Property Editor";
	public static final IId MICRO_SERVICE_ID = CIdFactory.fromObject("NY_DialogPropertyEditor");

	private CConstantsDialogPropertyEditor()
	{
	}
}
