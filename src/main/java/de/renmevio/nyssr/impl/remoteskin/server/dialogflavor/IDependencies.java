/*
 * A narrow view of the three services a dialog flavor needs. The package starter implements it and
 * passes itself to the factory.
 */
package de.renmevio.nyssr.impl.remoteskin.server.dialogflavor;

import de.renmevio.nyssr.namespace.INamespaceRegistry;
import de.renmevio.nyssr.remoteskin.server.context.IRemoteSkinServerContextFactory;
import de.renmevio.nyssr.remoteskin.server.widgetset.loader.IWidgetSetLoader;

interface IDependencies {
    INamespaceRegistry getNamespaceRegistry();
    IRemoteSkinServerContextFactory getServerContextFactory();
    IWidgetSetLoader getWidgetSetLoader();
}
