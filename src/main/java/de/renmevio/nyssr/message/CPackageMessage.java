/*
 * Service starter that links the envelope printer to the name database. It declares INameDb as its
 * dependency, fetches it from the registry on start and installs it in CEnvelopePrinter. On stop
 * it clears it again, so printers created afterwards print addresses without names.
 */
package de.renmevio.nyssr.message;

import de.renmevio.nyssr.namedb.INameDb;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageMessage implements IServiceStarter {

    @Override
    public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
        aDependencyList.add( INameDb.class );
    }

    @Override
    public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        INameDb nameDb = aServiceRegistry.getService( INameDb.class );
        CEnvelopePrinter.setNameDb( nameDb );
    }

    @Override
    public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        // Only printers created after this call see null; existing printers keep the reference
        // they captured.
        CEnvelopePrinter.setNameDb( null );
    }
}
