/*
 * Supplies the node addresses reported as neighbor nodes.
 */
package de.renmevio.nyssr.network;

import de.renmevio.nyssr.address.CNodeAddress;

import java.util.Collection;

public interface IConnectionRegistry {

    Collection<CNodeAddress> getNeighborNodes();
}
