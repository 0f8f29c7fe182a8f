package de.renmevio.nyssr.impl.remoteskin.dialog.monitor;

import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.microservice.helper.IHelperForLocalMicroServices;
import de.renmevio.nyssr.namespace.INamespaceFactory;

/**
 * Implemented by CPackageImplRemoteSkinDialogMonitor, which passes itself to CDialogMonitor. The
 * getters return the services looked up in its start(), and return null before that.
 */
public interface IDependencies {
    /**
     * Get the namespace factory service to create and register our monitor namespace.
     *
     * @return pointer to the namespace factory service to use for activating the dialog monitor service.
     */
    INamespaceFactory getNamespaceFactory();

    /**
     * Get access to the helper module to register and deregister our local microservice.
     * It is locally using the instance service and providing a nicer API to us.
     *
     * @return pointer to local microservice helper.
     */
    IHelperForLocalMicroServices getHelperForLocalMicroServices();

    /**
     * Get access to the system kernel configuration service mainly to provide persistent
     * user storage for our instance ID preference.
     *
     * @return pointer to generic configuration storage API.
     */
    IKernelConfiguration getKernelConfiguration();
}
