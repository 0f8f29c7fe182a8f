/*
 * A target that also implements IService. Its static getDependencies declares nothing, and
 * activate and deactivate have empty bodies, so activation registers nothing. Its only behavior is
 * keeping the CBroadcastService reference passed to setBroadcastService.
 */
package de.renmevio.nyssr.impl.network.broadcast;

import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.namedb.INameDb;
import de.renmevio.nyssr.nanoservice.INanoServiceRegistry;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.target.CTarget;

import org.jetbrains.annotations.NotNull;

final class CTargetForBroadcastService extends CTarget implements IService {

    private static final String FILTER = "nid=TRANSPORT";
    private static final String FILTER_SYSTEM = "nid=SYSTEM";
    private static final ILogger LOG = CLoggerFactory.getLogger(CTargetForBroadcastService.class);

    private INameDb mNameDb;
    private INanoServiceRegistry mSystemNanoServiceRegistry;
    private CNodeId mLocalNodeId = null;
    private CBroadcastService mBroadcastService;


    public static void getDependencies(
            @NotNull final IServiceDependencyList aDependencyList
    ) {
    }


    @Override
    public void activate(@NotNull final IServiceRegistry aServiceRegistry) throws Exception {
    }


    @Override
    public void deactivate(@NotNull final IServiceRegistry aServiceRegistry) {

    }


    /**
     * Package-private, and replaces any earlier reference without a null check.
     */
    void setBroadcastService(CBroadcastService aBroadcastService) {
        mBroadcastService = aBroadcastService;
    }
}
