/*
 * Creates the namespaces this node needs when the service starts. It depends on the kernel
 * configuration and the namespace factory. It registers the SYSTEM namespace, then reads a
 * comma-separated list of names from the "namespaces" key of the "namespace" preferences node. It
 * creates and registers one namespace per usable name. A CException for one name is logged and the
 * remaining names are still processed. Stopping does nothing.
 */
package de.renmevio.nyssr.impl.namespace.creator;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;
import de.renmevio.nyssr.util.CUtilString;

import java.nio.file.Path;
import java.util.prefs.Preferences;

import org.jetbrains.annotations.NotNull;

public class CPackageImplNamespaceCreator implements IServiceStarter
{
    private static final ILogger LOG = CLoggerFactory.getLogger(CPackageImplNamespaceCreator.class);

    @Override
    public void getDependencies(@NotNull IServiceDependencyList aDependencyList)
    {
        // Both services are fetched with getServiceOrThrow in start, so they must be declared here
        // to be available by then.
        aDependencyList.add(IKernelConfiguration.class);
        aDependencyList.add(INamespaceFactory.class);
    }

    @Override
    public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception
    {
        IKernelConfiguration kernelConfiguration = aServiceRegistry.getServiceOrThrow(IKernelConfiguration.class);
        INamespaceFactory namespaceFactory = aServiceRegistry.getServiceOrThrow(INamespaceFactory.class);

        /*
         * Always create System first of all!
         */
        namespaceFactory.createAndRegisterNamespace(CWellKnownNID.SYSTEM, "SYSTEM");

        /*
         * Is there a ConfigDir!?
         */
        Path configDir = kernelConfiguration.getConfigurationPath();
        // The configuration path is checked before any preferences are read.
        CUtilCheck.checkNotNull(configDir, "Missing ConfigDir.");

        Preferences prefs = kernelConfiguration.getPreferences("namespace");
        /*
         * Read the namespaces to create from the configuration
         */
        String namespaceList = prefs.get("namespaces", "");
        // The default of "" and the trim mean a missing key and a whitespace-only value both take
        // the "nothing to create" branch.
        namespaceList = namespaceList.trim();
        if (!CUtilString.isValid(namespaceList))
        {
            LOG.info("No Namespaces found to create on startup.");
        }
        else
        {
            LOG.info("Namespaces to create on startup: {}", namespaceList);

            // Example: "A, ,B" splits into "A", " " and "B"; after trimming, the middle entry
            // fails isValid and is skipped, so only A and B are created.
            String[] namespaces = namespaceList.split(",");
            for(String nsName: namespaces)
            {
                nsName = nsName.trim();
                if (CUtilString.isValid(nsName))
                {
                    // The namespace ID is computed from the trimmed name itself, so the configured
                    // names are the only input to it.
                    IId nid = CIdFactory.fromObject(nsName);
                    try
                    {
                        namespaceFactory.createAndRegisterNamespace(nid, nsName);
                    }
                    catch (CException e)
                    {
                        // Only CException is caught here, per entry; any other exception leaves
                        // start and the later names are not created.
                        LOG.error(e, "Error creating namespace {}", nsName);
                    }
                }
            }
        }
    }

    @Override
    public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception
    {

    }
}
