/*
 * Handle to a link-cost target, giving its address and a way to dismiss it.
 */
package de.renmevio.nyssr.impl.network.ping;

import de.renmevio.nyssr.address.CTargetAddress;

public interface ITargetLinkCosts {

    void dismiss();

    CTargetAddress getAddress();

}
