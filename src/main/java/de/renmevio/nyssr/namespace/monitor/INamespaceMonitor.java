/*
 * Contract for managing a monitor's observers by target address: adding or removing one ID filter
 * for an observer, or removing the observer entirely.
 */
package de.renmevio.nyssr.namespace.monitor;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.id.IId;

public interface INamespaceMonitor {
	public void addFilter(CTargetAddress aAddressObserver, IId aFilter);
	public void removeFilter(CTargetAddress aAddressObserver, IId aFilter);
	public void removeObserver(CTargetAddress aAddressObserver);
}
