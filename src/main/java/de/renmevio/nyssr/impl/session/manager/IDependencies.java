/*
 * Provides the services the session manager takes from its host, including configuration,
 * namespaces, local microservice helpers, H2 databases, timers, broadcasts and records. Of these,
 * CUserDb uses only getKernelConfiguration, for the "session" preferences, and
 * getH2DatabaseFactory, to create its database.
 */
package de.renmevio.nyssr.impl.session.manager;

import de.renmevio.nyssr.database.IH2DatabaseFactory;
import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.microservice.helper.IHelperForLocalMicroServices;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.namespace.IRecordHelper;
import de.renmevio.nyssr.network.broadcast.IBroadcastService;
import de.renmevio.nyssr.timer.ITimerManager;

import org.jetbrains.annotations.NotNull;

interface IDependencies {
    @NotNull IKernelConfiguration getKernelConfiguration();


    @NotNull INamespaceFactory getNamespaceFactory();


    @NotNull IHelperForLocalMicroServices getHelperForLocalMicroServices();


    @NotNull IH2DatabaseFactory getH2DatabaseFactory();


    @NotNull ITimerManager getTimerManager();


    @NotNull
    IBroadcastService getBroadcastService();

    @NotNull IRecordHelper getRecordHelper();
}
