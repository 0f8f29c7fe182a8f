/*
 * Supplies the application factory registry, the remote skin server context factory and the widget
 * set loader; CPackageImplAppUserManager provides them to the factory and to each app.
 */
package de.renmevio.nyssr.impl.app.user.manager;

import de.renmevio.nyssr.app.IApplicationFactoryRegistry;
import de.renmevio.nyssr.remoteskin.server.context.IRemoteSkinServerContextFactory;
import de.renmevio.nyssr.remoteskin.server.widgetset.loader.IWidgetSetLoader;

interface IDependencies {
  IApplicationFactoryRegistry getApplicationFactoryRegistry();
  IRemoteSkinServerContextFactory getServerContextFactory();
  IWidgetSetLoader getWidgetSetLoader();
}
