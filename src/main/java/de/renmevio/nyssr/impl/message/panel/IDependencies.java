/*
 * Declares the getters through which message panel code reads its services.
 * CPackageImplMessagePanel implements it and passes itself to CMessagePanelFactory. Each getter
 * returns the service fetched during start, or null if start has not yet run.
 */
package de.renmevio.nyssr.impl.message.panel;

import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.microservice.helper.IHelperForLocalMicroServices;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.namespace.INamespaceRegistry;
import de.renmevio.nyssr.remoteskin.server.context.IRemoteSkinServerContextFactory;
import de.renmevio.nyssr.remoteskin.server.widgetset.loader.IWidgetSetLoader;
import de.renmevio.nyssr.timer.ITimerManager;

interface                       IDependencies
{
  IRemoteSkinServerContextFactory    getServerContextFactory();
  ITimerManager                      getTimerManager();
  IKernelConfiguration               getKernelConfiguration();
  IHelperForLocalMicroServices       getHelperForLocalMicroServices();
  INamespaceFactory                  getNamespaceFactory();
  INamespaceRegistry                 getNamespaceRegistry();
  IWidgetSetLoader                   getWidgetSetLoader();
}
