/*
 * Package-private contract supplying the index package with a non-null router and listener
 * registry.
 */
package de.renmevio.nyssr.impl.network.index;

import de.renmevio.nyssr.network.router.IRouter;
import de.renmevio.nyssr.target.listener.IListenerRegistry;

import org.jetbrains.annotations.NotNull;

interface IDependencies
{

    @NotNull IRouter getRouter();
    @NotNull IListenerRegistry getListenerRegistry();
}
