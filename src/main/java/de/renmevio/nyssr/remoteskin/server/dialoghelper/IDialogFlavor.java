/*
 * Declares one initialization hook that receives a target and string arguments.
 */
package de.renmevio.nyssr.remoteskin.server.dialoghelper;

import de.renmevio.nyssr.target.CTarget;

import org.jetbrains.annotations.NotNull;

public interface IDialogFlavor {

  void initialize(@NotNull CTarget aTarget, @NotNull String[] aArguments);

}
