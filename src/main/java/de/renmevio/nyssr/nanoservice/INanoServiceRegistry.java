package de.renmevio.nyssr.nanoservice;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.message.CMessage;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The interface Nano service record registry.
 */
public interface INanoServiceRegistry {

    /**
     * Deactivate the registry.
     */
    void deactivate();

    /**
     * Notify that the registry is registered.
     */
    void notifyRegistered();

    /**
     * Send the trigger for the nanoservice to all observers.
     * @param aId the id of the nanoservice
     * @throws CException if any error occur
     */
    void recallTrigger(@NotNull IId aId) throws CException;

    /**
     * Send the trigger for the nanoservice to a specific observer.
     * @param aId The id of the nanoservice.
     * @param aTarget The target address, may be null.
     * @throws CException if any error occur
     */
    void recallTrigger(@NotNull IId aId, @Nullable CTargetAddress aTarget) throws CException;

    /**
     * Add a new Nanoservice without registered observer.
     * @param aId the nanoservice id
     * @param aName the name
     * @throws CException if any error occur
     */
    void addNanoService(@NotNull IId aId, @NotNull String aName) throws CException;

    /**
     * Add a new Nanoservice without registered observer from record.
     * The record must be a nanoservice record!
     * @param aRecord the record to create a nanoservice from
     * @throws CException if any error occur
     */
    void addNanoService(Class<? extends IGeneratedRecord> aRecord) throws CException;

    /**
     * Add a new Nanoservice with a registered observer.
     * @param aId the nanoservice id
     * @param aName the name
     * @param aTargetAddress the address to add
     * @throws CException if any error occur
     */
    void addNanoServiceAndObserver(@NotNull IId aId, @NotNull String aName,
            @NotNull CTargetAddress aTargetAddress) throws CException;

    /**
     * Add a new Nanoservice with a registered observer from record.
     * The record must be a nanoservice record!
     * @param aRecord the Record to create a nanoservice from
     * @param aTargetAddress the address to add
     * @param aDefReceiver set the default receiver for the nanoservice
     * @throws CException if any error occur
     */
    void addNanoServiceAndObserver(@NotNull Class<? extends IGeneratedRecord> aRecord,
            @NotNull CTargetAddress aTargetAddress, boolean aDefReceiver) throws CException;

    /**
     * Add a new Observer to Record.
     * @param aId the nanoservice id
     * @param aTargetAddress the target address to add.
     * @throws CException if any error occur
     */
    void addObserver(@NotNull IId aId, @NotNull CTargetAddress aTargetAddress) throws CException;

    /**
     * Add a new Observer to Record.
     * @param aId the nanoservice id
     * @param aTargetAddress the target address to add.
     * @param aDefReceiver set the observer as default receiver
     * @throws CException if any error occur
     */
    void addObserver(@NotNull IId aId, @NotNull CTargetAddress aTargetAddress,
            boolean aDefReceiver) throws CException;

    /**
     * Add a new Observer to Record.
     * @param aRecord the nanoservice Record class type
     * @param aTargetAddress the target address to add.
     * @param aDefReceiver set the observer as default receiver
     * @throws CException if any error occur
     */
    void addObserver(@NotNull Class<? extends IGeneratedRecord> aRecord, @NotNull CTargetAddress aTargetAddress,
            boolean aDefReceiver) throws CException;

    /**
     * Add a new Observer to a List of Records.
     * @param aIdArray list of nanoservice id
     * @param aTargetAddress the target address to add.
     * @throws CException if any error occur
     */
    void addObservers(@NotNull IId[] aIdArray, @NotNull CTargetAddress aTargetAddress) throws CException;

    /**
     * Add a new Observer to a List of Records.
     * @param aIdArray the nanoservice ids
     * @param aTargetAddress the target address to add.
     * @param aDefReceiver set the observer as default receiver
     * @throws CException if any error occur
     */
    void addObservers(@NotNull IId[] aIdArray, @NotNull CTargetAddress aTargetAddress,
            boolean aDefReceiver) throws CException;

    /**
     * Remove the nanoservice from the registry.
     * @param aId the nanoservice to remove
     * @throws CException if any error occur
     */
    void removeNanoService(@NotNull IId aId) throws CException;

    /**
     * Remove the nanoservice from the registry by record type.
     * @param aRecord the nanoservice to remove
     * @throws CException if any error occur
     */
    void removeNanoService(@NotNull Class<? extends IGeneratedRecord> aRecord) throws CException;

    /**
     * Remove all observer for the nanoservice.
     * @param aId the nanoservice id
     * @throws CException if any error occur
     */
    void removeAllObserver(@NotNull IId aId) throws CException;

    /**
     * Remove a target address from the observer.
     * @param aId the nanoservice id
     * @param aTargetAddress the target address to remove
     * @throws CException if any error occur
     */
    void removeObserver(@NotNull IId aId, @NotNull CTargetAddress aTargetAddress) throws CException;

    /**
     * Remove a target address from the observer.
     * @param aRecord the nanoservice record class type
     * @param aTargetAddress the target address to remove
     * @throws CException if any error occur
     */
    void removeObserver(@NotNull Class<? extends IGeneratedRecord> aRecord,
            @NotNull CTargetAddress aTargetAddress) throws CException;

    /**
     * Remove a target address from any observer.
     * @param aTargetAddress the target address to remove
     * @throws CException if any error occur
     */
    void removeObservers(@NotNull CTargetAddress aTargetAddress) throws CException;

    /**
     * Get a nanoservices service monitor.
     * @return the monitor
     */
    @NotNull
    INanoServiceMonitor getNanoServiceMonitor();

    /**
     * Test if the nanoservice is registered here.
     * @param aId the nanoservice id
     * @return if exists true
     */
    boolean existNanoService(@NotNull IId aId);

    /**
     * Returns the size of registered nanoServices.
     * @return the size
     */
    int size();

    /**
     * Get the name of the nanoservice.
     * @param aId the nanoservice id
     * @return the name
     */
    @NotNull
    String getName(@NotNull IId aId);

    /**
     * Get the count of observer to a nanoservice.
     * @param aId the nanoservice id
     * @return the observer count
     */
    int getObserverCount(@NotNull IId aId);

    /**
     * Fill a record with information about a nanoservice.
     * @param aId the nanoservice id
     * @param aTarget the target record
     * @throws CException if any error occur
     */
    void getServiceInfo(@NotNull IId aId, @NotNull CRecord aTarget) throws CException;

    /**
     * Send a message to the observers of a nanoservice.
     * @param aId The id of the {@link CRecord}.
     * @param aRecord The message to send to the observers.
     * @throws CException a c exception
     * @return if Message send true
     */
    boolean triggerObserver(@NotNull IId aId, @NotNull CMessage aRecord) throws CException;

}
