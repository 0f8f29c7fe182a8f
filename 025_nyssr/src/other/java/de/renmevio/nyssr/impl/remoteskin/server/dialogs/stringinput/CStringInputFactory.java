package de.renmevio.nyssr.impl.remoteskin.server.dialogs.stringinput;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.remoteskin.server.context.IRemoteSkinServerContext;
import de.renmevio.nyssr.remoteskin.server.context.IRemoteSkinServerContextFactory;
import de.renmevio.nyssr.remoteskin.server.dialogs.IStringInputDialog;
import de.renmevio.nyssr.remoteskin.server.dialogs.IStringInputFactory;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.target.registry.ITargetRegistry;

import org.jetbrains.annotations.NotNull;

public class CStringInputFactory
implements IService, IStringInputFactory {

    private IRemoteSkinServerContextFactory mServerContextFactory;

    /**
     * Declares the services that activate looks up. Keep this in step with activate.
     */
    static void getDependencies(IServiceDependencyList aDependencyList) {
        aDependencyList.add(IRemoteSkinServerContextFactory.class);
    }

    @Override // IService
    public void activate(@NotNull final IServiceRegistry aServiceRegistry) {
        mServerContextFactory = aServiceRegistry.getService(IRemoteSkinServerContextFactory.class);
        aServiceRegistry.registerService(IStringInputFactory.class, this);
    }

    @Override // IService
    public void deactivate(@NotNull final IServiceRegistry aServiceRegistry) {
        aServiceRegistry.deregisterService(this);
    }

    /**
     * Builds one dialog. The model comes first because the target and UI both take it. The
     * target's start handler reaches the UI through the model, so both back-references are set
     * before showDialog registers the target. The returned target is the caller's dialog handle.
     */
    @Override // IStringInputFactory
    public IStringInputDialog create(@NotNull final IRemoteSkinServerContext aRemoteSkinServerContext,
                                     @NotNull final ITargetRegistry aTargetRegistry)
    throws CException {
        final var model = new CStringInputModel(aRemoteSkinServerContext);
        final var target = new CStringInputTarget(model, aTargetRegistry);
        model.setTarget(target);
        final var ui = new CStringInputUi(model);
        model.setUi(ui);
        return target;
    }

}
