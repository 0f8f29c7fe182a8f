/*
 * Runs the XML record writer as a service: start creates one CRecordWriterXml and has it register
 * itself. Stop has it deregister, then clears the field so a later start can register a new one.
 */
package de.renmevio.nyssr.impl.record.writer.xml;

import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageImplRecordWriterXml implements IServiceStarter {

	private IService mService;

	@Override
	public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
	}

	@Override
	public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {

		// The null check turns a second start into a no-op, so a second writer is never
		// registered.
		if (mService == null) {
			mService = new CRecordWriterXml();
			mService.activate(aServiceRegistry);
		}
	}

	@Override
	public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
		if (mService != null) {
			mService.deactivate(aServiceRegistry);
			mService = null;
		}
	}
}
