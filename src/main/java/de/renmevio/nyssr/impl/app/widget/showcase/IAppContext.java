package de.renmevio.nyssr.impl.app.widget.showcase;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.app.IApplicationContext;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.microservice.collector.IMicroServiceRegistryCollector;
import de.renmevio.nyssr.remoteskin.server.connector.IRemoteSkinClientContext;
import de.renmevio.nyssr.remoteskin.server.context.IRemoteSkinServerContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Interface for Application Context in Target
 */
public interface IAppContext {
    /**
     * Close Context
     * @throws CException for Error
     */
    void closeContext() throws CException;

    /**
     * Get Application Context
     * @return Application Context
     */
    IApplicationContext getApplicationContext();

    /**
     * Get Dependencies
     * @return Dependencies
     */
    IDependencies getDependencies();

    /**
     * Get Remote Skin Client Context
     * @return Remote Skin Client Context
     */
    IRemoteSkinClientContext getRemoteSkinClientContext();

    /**
     * Get Remote Skin Server Context
     * @return Remote Skin Server Context
     */
    IRemoteSkinServerContext getRemoteSkinServerContext();

    /**
     * Get Micro Service Registry Collector
     * @return Micro Service Registry Collector
     */
    IMicroServiceRegistryCollector getMicroServiceRegistryCollector();

    /**
     * Send the other Widget Sets to the client
     */
    void sendOtherWidgetSets();

    /**
     * Add a Message to Show
     * @param aText Text to use for Message
     */
    void addMessage(@NotNull String aText);

    /**
     * Get Message Panel Address
     * @return Message Panel Address
     */
    CTargetAddress getMessagePanelAddress();

    /**
     * Set Message Panel Address
     * @param aAddress Address to Set, Can be null
     */
    void setMessagePanelAddress(@Nullable CTargetAddress aAddress);
}
