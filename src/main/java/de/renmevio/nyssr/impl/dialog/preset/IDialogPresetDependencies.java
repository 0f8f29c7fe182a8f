/*
 * Supplies the services the preset dialogs draw on, one getter each: namespace registry, remote
 * skin server context factory, timer manager, widget set loader and helper for local micro
 * services.
 */
package de.renmevio.nyssr.impl.dialog.preset;

import de.renmevio.nyssr.microservice.helper.IHelperForLocalMicroServices;
import de.renmevio.nyssr.namespace.INamespaceRegistry;
import de.renmevio.nyssr.remoteskin.server.context.IRemoteSkinServerContextFactory;
import de.renmevio.nyssr.remoteskin.server.widgetset.loader.IWidgetSetLoader;
import de.renmevio.nyssr.timer.ITimerManager;

public interface IDialogPresetDependencies {

    INamespaceRegistry getNamespaceRegistry();

    IRemoteSkinServerContextFactory getRemoteSkinServerContextFactory();

    ITimerManager getTimerManager();

    IWidgetSetLoader getWidgetSetLoader();

    IHelperForLocalMicroServices getHelperForLocalMicroServices();
}
