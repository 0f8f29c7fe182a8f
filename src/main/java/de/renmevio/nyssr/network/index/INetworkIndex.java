package de.renmevio.nyssr.network.index;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.util.properties.CStringProperties;

import java.util.Collection;
import java.util.UUID;

/**
 * Holds application listener registrations made of a listener address, an application id and
 * filter properties, and gives the known network index addresses. The two removeAllListener
 * overloads differ in scope: the one with application id and filter removes only registrations
 * whose filter contains the given attributes, and the one with only the address removes every
 * registration of that listener.
 */
public interface INetworkIndex {

    /**
     * add new application listener registration
     *
     * @param aListener      the listener address that get all notifications
     * @param aApplicationId the application id for filter
     * @param aFilter        additional filter properties that should match
     */
    void addApplicationListener(CTargetAddress aListener, UUID aApplicationId, CStringProperties aFilter);

    /**
     * get the address of the next network index.
     *
     * @return the network index address or {@code null} if no network index is known.
     */
    CTargetAddress getAddressOfNextNetworkIndex();

    /**
     * get all known network index addresses.
     *
     * @return the collection with addresses or empty collection.
     */
    Collection<CTargetAddress> getAddressesOfAllNetworkIndex();

    /**
     * remove all application listeners whose filter contains (equal or superset) the given attributes.
     *
     * @param aListener      the listener that get all the registrations
     * @param aApplicationId the application id for filter
     * @param aFilter        additional filter properties that should match
     */
    void removeAllListener(CTargetAddress aListener, UUID aApplicationId, CStringProperties aFilter);

    /**
     * remove all application listeners by listener address
     *
     * @param aListener the listener to remove
     */
    void removeAllListener(CTargetAddress aListener);
}
