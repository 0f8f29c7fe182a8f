/*
 * Routes typed command lines to the targets that registered for them. activate binds the message
 * handlers and registers this target in the SYSTEM namespace. A later start-target message
 * publishes the add, remove and attach-display nano services and registers the
 * ICommandLineInterface service. Handlers then add or remove commands in the shared CHandlerList,
 * help requests read it in sorted order, and handle requests find the longest registered command
 * prefix and forward the message to its owner. Every handler ignores answers by returning false
 * and returns true once a request is processed.
 */
package de.renmevio.nyssr.impl.cli;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.cli.ICommandLineInterface;
import de.renmevio.nyssr.cli.records.CRecordCliAddHandler;
import de.renmevio.nyssr.cli.records.CRecordCliAttachDisplay;
import de.renmevio.nyssr.cli.records.CRecordCliGetHelp;
import de.renmevio.nyssr.cli.records.CRecordCliHandle;
import de.renmevio.nyssr.cli.records.CRecordCliRemoveHandler;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.impl.service.CServiceRegistry;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.nanoservice.INanoServiceRegistry;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.util.CUtilString;

import java.util.Iterator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CCommandLineInterfaceTarget  extends CTarget implements IService, ICommandLineInterface {
    private static final ILogger LOG = CLoggerFactory.getLogger(CCommandLineInterfaceTarget.class);

    private final IDependencies mDependencies;
    /**
     * This is the only command table; add, remove, help and handle all read or change it, so
     * commands from all senders share one set of names.
     */
    private final CHandlerList mHandlerList = new CHandlerList();

    CCommandLineInterfaceTarget(@NotNull IDependencies aDependencies) {
        mDependencies = aDependencies;
    }

    @Override
    public void activate(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        // Each record ID is bound to one private handler, and all bindings exist before
        // registerTarget below makes the target addressable.
        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
        addMessageHandler(CRecordCliAddHandler.ID, this::asyncAddHandler);
        addMessageHandler(CRecordCliRemoveHandler.ID, this::asyncRemoveHandler);
        addMessageHandler(CRecordCliAttachDisplay.ID, this::asyncAttachDisplay);
        addMessageHandler(CRecordCliGetHelp.ID, this::asyncGetHelp);
        addMessageHandler(CRecordCliHandle.ID, this::asyncHandle);
        final INamespace ns = mDependencies.getNamespaceRegistry().getNamespace(CWellKnownNID.SYSTEM);
        // The SYSTEM namespace is expected to exist; the assert checks this only when JVM
        // assertions are enabled, otherwise a missing namespace fails on the next line.
        assert ns != null;
        // This fixed ID is the identity under which the target is registered in the SYSTEM
        // namespace.
        final IId tid = CIdFactory.fromObject("CliManager");
        ns.getTargetRegistry().registerTarget(this, tid);
    }

    @Override
    public void deactivate(@NotNull IServiceRegistry aServiceRegistry) {
        // Undoes both registrations: the service entry made in asyncStartTarget and the target
        // registration made in activate.
        aServiceRegistry.deregisterService(this);
        super.deregisterTarget();
    }

    private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer())
            return false;
        final CTargetAddress address = getAddress();
        final INamespace ns = mDependencies.getNamespaceRegistry().getNamespace(CWellKnownNID.SYSTEM);
        assert ns != null;
        final INanoServiceRegistry sr = ns.getNanoServiceRegistry();
        // Only attach-display, add-handler and remove-handler are published as nano services here;
        // get-help and handle are not.
        sr.addNanoServiceAndObserver(CRecordCliAttachDisplay.class, address, false);
        sr.addNanoServiceAndObserver(CRecordCliAddHandler.class, address, false);
        sr.addNanoServiceAndObserver(CRecordCliRemoveHandler.class, address, false);
        aEnvelope.setResultSuccess();
        //
        // Update Service
        //
        CServiceRegistry.getInstance().registerService(ICommandLineInterface.class, this);
        return true;
    }

    private boolean asyncAddHandler(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
        if (aEnvelope.isAnswer())
            return false;
        // Commands and help texts arrive as parallel arrays, with help[i] describing commands[i].
        // A missing array or a length mismatch fails the check before any command is added.
        final String[] commands = CRecordCliAddHandler.getCommand(aRecord, null);
        CUtilCheck.checkNotNull(commands, "Missing Commands");
        final String[] helpArray = CRecordCliAddHandler.getHelp(aRecord, null);
        CUtilCheck.checkNotNull(helpArray, "Missing Help");
        CUtilCheck.checkTrue(helpArray.length == commands.length, "Help array length does not match command array length");
        final CTargetAddress sender = aEnvelope.getSender();
        for (int i=0; i<commands.length; i++) {
            LOG.debug("CLI: Add handler {} for <{}>.", sender, commands[i]);
            // The sender becomes the owner. A command that is already registered is replaced, so
            // if two targets add "net show", only the later one keeps it.
            mHandlerList.addHandler(commands[i], helpArray[i], sender);
        }
        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncRemoveHandler(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
        if (aEnvelope.isAnswer())
            return false;
        final CTargetAddress sender = aEnvelope.getSender();
        final String command = CRecordCliRemoveHandler.getCommand(aRecord, null);
        // When CUtilString.isValid accepts the command, only that command is removed, and only if
        // the sender owns it. Otherwise every command owned by the sender is removed.
        if (CUtilString.isValid(command)) {
            LOG.debug("CLI: Remove handler {} for <{}>.", sender, command);
            mHandlerList.removeHandler(command, sender);
        } else {
            LOG.debug("CLI: Remove all handler for {}.", sender);
            mHandlerList.removeHandler(sender);
        }
        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncAttachDisplay(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
        if (aEnvelope.isAnswer())
            return false;
        // Attaching a display only acknowledges the request; no state is kept for it.
        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncGetHelp(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer())
            return false;
        // The help text is written back into the same record the request came in.
        final String helpText = createHelp();
        CRecordCliGetHelp.setHelp(aRecord, helpText);
        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncHandle(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer())
            return false;
        // A missing command line defaults to "", which handleLine resolves to null, so the reply
        // is NOT_FOUND.
        final String commandLine = CRecordCliHandle.getCommandLine(aRecord, "");
        final CTargetAddress handlerAddress = handleLine(commandLine, aRecord);
        // Null means no registered command matched a prefix of the line, or filling the record
        // failed.
        if (handlerAddress == null) {
            aEnvelope.setResult(CResultCode.NOT_FOUND, "Command handler not found.");
        } else {
            // The record already carries the parsed command and arguments, and the whole message
            // is forwarded to the owning handler after being marked successful.
            aEnvelope.setResultSuccess();
            aEnvelope.forwardMessage(handlerAddress);
        }
        return true;
    }

    private @NotNull String createHelp() {
        // The built-in login and logout entries come first. After them comes each registered
        // command in alphabetical order, with its help indented by four spaces.
        final StringBuilder sb = new StringBuilder(2000);
        sb.append("login\n");
        sb.append("    Enter user name and password for login\n");
        sb.append("logout\n");
        sb.append("    Logs you out\n");
        final Iterator<CCommandEntry> it = mHandlerList.iterator();
        while (it.hasNext()) {
            final CCommandEntry e = it.next();
            sb.append(e.getCommand()).append("\n");
            sb.append("    ").append(e.getHelp()).append("\n");
        }
        return sb.toString();
    }

    private @Nullable CTargetAddress  handleLine(@NotNull String aLine, @NotNull CRecord aRecord) {
        CCommandEntry entry = null;
        try {
            // Lookup uses the lower-cased line, so only commands registered in lower case can
            // match. The arguments are cut from the original line and keep their case.
            String line = aLine.toLowerCase();
            // The longest match wins. For "net show all" the loop tries "net show all", then "net
            // show", then "net". With "net show" registered, the command is "net show" and the
            // arguments are ["all"].
            while (!line.isEmpty()) {
                entry = mHandlerList.get(line);
                if (entry != null) {
                    // Try handle command
                    final String rest = aLine.substring(line.length()).trim();
                    final String[] arguments;
                    if (rest.isEmpty()) {
                        arguments = new String[0];
                    } else {
                        // The line is split on single spaces, so repeated spaces give empty
                        // arguments: "a  b" yields ["a", "", "b"].
                        arguments = rest.split(" ");
                    }
                    CRecordCliHandle.setCommand(aRecord, line);
                    CRecordCliHandle.setArguments(aRecord, arguments);
                    return entry.getAddress();
                }
                //
                // Try with shorter command
                //
                final int pos = line.lastIndexOf(' ');
                // With no space left, the single remaining word did not match, so there is no
                // handler.
                if (pos < 0)
                    return null;
                line = line.substring(0, pos);
            }
            // Reached when the line is empty, or when shortening leaves an empty prefix, as with a
            // leading space.
            return null;
        } catch (CException e) {
            LOG.error("Can't send CLI Command <{}> to receiver {}:", aLine, entry);
        }
        return null;
    }
}
