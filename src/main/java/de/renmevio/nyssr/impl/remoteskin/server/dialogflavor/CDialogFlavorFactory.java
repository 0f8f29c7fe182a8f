/*
 * A service that registers itself as the dialog-flavor factory. For each DTO it hands out a new
 * CDialogFlavor, and every flavor shares the dependency source given to this factory's
 * constructor.
 */
package de.renmevio.nyssr.impl.remoteskin.server.dialogflavor;

import de.renmevio.nyssr.remoteskin.server.dialog.CDialogDto;
import de.renmevio.nyssr.remoteskin.server.dialoghelper.IDialogFlavor;
import de.renmevio.nyssr.remoteskin.server.dialoghelper.IDialogFlavorFactory;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;

import org.jetbrains.annotations.NotNull;

class CDialogFlavorFactory
implements IService, IDialogFlavorFactory {

    private final IDependencies mDependencies;

    public CDialogFlavorFactory(@NotNull final IDependencies aDependencies) {
        mDependencies = aDependencies;
    }

    @Override // IService
    public void activate(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        aServiceRegistry.registerService(IDialogFlavorFactory.class, this);
    }

    @Override // IService
    public void deactivate(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        aServiceRegistry.deregisterService(this);
    }

    /**
     * Each call returns a new flavor tied to one DTO. The caller must still call initialize with a
     * target before that target starts.
     */
    public IDialogFlavor createHelper(@NotNull final CDialogDto aDialogDto) {
        return new CDialogFlavor(mDependencies, aDialogDto);
    }

}
