/*
 * Read access to the services CPackageImplNetworkNodeList fetches at start. That class passes
 * itself as this interface to CDialogNodeListFactory, so the factory reaches the services through
 * these getters.
 */
package de.renmevio.nyssr.impl.network.node.list;

import de.renmevio.nyssr.microservice.helper.IHelperForLocalMicroServices;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.namespace.INamespaceRegistry;
import de.renmevio.nyssr.namespace.IRecordHelper;
import de.renmevio.nyssr.remoteskin.server.context.IRemoteSkinServerContextFactory;
import de.renmevio.nyssr.remoteskin.server.widgetset.loader.IWidgetSetLoader;

/**
 * Package-private, so only types in this package can implement or use it.
 */
interface IDependencies {
  IRecordHelper getRecordHelper();

  IRemoteSkinServerContextFactory getServerContextFactory();

  INamespaceFactory getNamespaceFactory();

  INamespaceRegistry getNamespaceRegistry();

  IHelperForLocalMicroServices getHelperForLocalMicroServices();

  IWidgetSetLoader getWidgetSetLoader();
}
