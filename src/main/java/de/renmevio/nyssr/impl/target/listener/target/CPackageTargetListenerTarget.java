/*
 * Wires the listener-registry target into the service lifecycle. The starter requires four
 * services, with the target registry restricted to the SYSTEM namespace. Start builds one
 * CTargetForListenerRegistry from them. Stop deactivates it and clears the field, so a later start
 * builds a fresh one.
 */
package de.renmevio.nyssr.impl.target.listener.target;

import de.renmevio.nyssr.namedb.INameDb;
import de.renmevio.nyssr.namespace.IRecordHelper;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;
import de.renmevio.nyssr.target.listener.IListenerRegistry;
import de.renmevio.nyssr.target.registry.ITargetRegistry;

import org.jetbrains.annotations.NotNull;

public final class CPackageTargetListenerTarget implements IServiceStarter {
    /**
     * getDependencies and start use the same filter, so the target registry that is declared as
     * required is the one that is fetched.
     */
    private static final String FILTER = "nid=SYSTEM";

    private  CTargetForListenerRegistry mTarget;

    @Override
    public void getDependencies(@NotNull IServiceDependencyList aList) {
       aList.add(INameDb.class);
       aList.add(IListenerRegistry.class);
       aList.add(IRecordHelper.class);
       aList.add(ITargetRegistry.class, FILTER);
    }

    @Override
    public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        // A repeated start without a stop does nothing, instead of registering a second target.
        if (mTarget == null) {
            INameDb nameDb = aServiceRegistry.getService(INameDb.class);
            IListenerRegistry listenerRegistry = aServiceRegistry.getService(IListenerRegistry.class);
            IRecordHelper recordHelper = aServiceRegistry.getService(IRecordHelper.class);
            ITargetRegistry targetRegistry = aServiceRegistry.getService(ITargetRegistry.class, FILTER);
            mTarget = new CTargetForListenerRegistry(targetRegistry, nameDb, recordHelper, listenerRegistry);
        }
    }

    @Override
    public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        // Stop is safe to call twice or before start, because the field is cleared after
        // deactivation.
        if (mTarget != null) {
            mTarget.deactivate();
            mTarget = null;
        }
    }
}
