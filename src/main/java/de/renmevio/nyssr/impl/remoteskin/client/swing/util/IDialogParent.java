package de.renmevio.nyssr.impl.remoteskin.client.swing.util;

import org.jetbrains.annotations.NotNull;

/**
 * Owner that is told when one of its dialogs is done.
 */
public interface IDialogParent {

	/**
	 * Is called when a dialog is ready.
	 *
	 * @param aDialog The dialog to remove
	 */
	void removeDialog(@NotNull IDialog aDialog);
}
