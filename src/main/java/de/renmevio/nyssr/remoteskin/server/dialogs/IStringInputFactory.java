/*
 * Declares a factory that builds an IStringInputDialog from a server context and a target
 * registry; creation may fail with CException.
 */
package de.renmevio.nyssr.remoteskin.server.dialogs;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.remoteskin.server.context.IRemoteSkinServerContext;
import de.renmevio.nyssr.target.registry.ITargetRegistry;

import org.jetbrains.annotations.NotNull;

public interface IStringInputFactory {

  IStringInputDialog create(@NotNull IRemoteSkinServerContext aContext, @NotNull ITargetRegistry aTargetRegistry)
    throws CException;

}
