/*
 * Callback contract through which the Dijkstra link list reports changes.
 */
package de.renmevio.nyssr.impl.network.router;

import de.renmevio.nyssr.address.CNodeAddress;

interface IDijkstraLinkListListener
{
	void notifyLinkListUpdated();
	
	void notifyNodeAdded(CNodeAddress aNodeAddress);
}
