/*
 * Callbacks through which the network index target reports index addresses and supplies the target
 * used for sending.
 */
package de.renmevio.nyssr.impl.network.index;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.target.ITarget;

public interface IInternalNetworkIndex {

    void deregisterNetworkIndex(CTargetAddress aAddress);

    void registerNetworkIndex(CTargetAddress aAddress);

    void setTarget(ITarget aTarget);

}
