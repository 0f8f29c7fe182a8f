/*
 * Declares a factory that builds an IDialogFlavor helper for a given dialog object.
 */
package de.renmevio.nyssr.remoteskin.server.dialoghelper;

import de.renmevio.nyssr.remoteskin.server.dialog.CDialogDto;

import org.jetbrains.annotations.NotNull;

public interface IDialogFlavorFactory {

  IDialogFlavor createHelper(@NotNull CDialogDto aDialog);
  
}
