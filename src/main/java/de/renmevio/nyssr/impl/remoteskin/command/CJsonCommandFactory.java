/*
 * Supplies JSON command parsers and senders as a service: a starter creates it, activate pulls a
 * JSON parser and a compact JSON writer from the service registry and then registers this object
 * under the command factory interface, and each create call wraps one of those two in a new parser
 * or sender.
 */
package de.renmevio.nyssr.impl.remoteskin.command;

import de.renmevio.nyssr.json.IJsonCompactWriter;
import de.renmevio.nyssr.json.IJsonParser;
import de.renmevio.nyssr.remoteskin.model.command.IJsonCommandFactory;
import de.renmevio.nyssr.remoteskin.model.command.IJsonCommandParser;
import de.renmevio.nyssr.remoteskin.model.command.IJsonCommandSender;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;

import org.jetbrains.annotations.NotNull;

public class CJsonCommandFactory implements IService, IJsonCommandFactory
{
    private IJsonParser mParser;
    private IJsonCompactWriter mWriter;

    /**
     * Each call returns a new parser with its own attribute list; before activate runs, the
     * wrapped parser field is still null.
     */
    @Override
    public @NotNull IJsonCommandParser createParser()
    {
        return new CJsonCommandParser(this.mParser);
    }

    @Override
    public @NotNull IJsonCommandSender createSender()
    {
        return new CJsonCommandSender(this.mWriter);
    }

    //
    // IService

    static void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
        aDependencyList.add(IJsonParser.class);
        aDependencyList.add(IJsonCompactWriter.class);
    }

    @Override
    public void activate(@NotNull IServiceRegistry aServiceRegistry) {
        this.mParser = aServiceRegistry.getService(IJsonParser.class);
        this.mWriter = aServiceRegistry.getService(IJsonCompactWriter.class);

        // Registering comes last, so the factory is published only after both fields are set.
        aServiceRegistry.registerService(IJsonCommandFactory.class, this);
    }

    @Override
    public void deactivate(@NotNull IServiceRegistry aServiceRegistry) {
        aServiceRegistry.deregisterService(this);
    }
}
