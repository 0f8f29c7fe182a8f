/*
 * Read-only view of the known application instances: all of them, all for one application id, or
 * one such instance.
 */
package de.renmevio.nyssr.app.network;

import de.renmevio.nyssr.app.CApplicationInstance;

import java.util.Collection;
import java.util.UUID;

public interface IAppMonitor
{
   Collection<CApplicationInstance> getApplicationInstances();
   Collection<CApplicationInstance> getApplicationsById(UUID aAppId);
   CApplicationInstance getApplicationById(UUID aAppId);
}
