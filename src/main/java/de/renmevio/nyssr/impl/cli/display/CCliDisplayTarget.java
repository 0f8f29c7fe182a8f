/*
 * Runs an interactive terminal for a node. A background thread reads lines and handles help,
 * login, logout and connect itself, and it forwards any other text to a CLI manager target;
 * message handlers print the answers. Starting the target sends an attach request to the local
 * node, and the sender of a successful answer becomes the manager address for later help and
 * command requests. The reader thread and the answer handlers share the prompt text and a flag
 * under mLock: after each non-empty line the reader blocks until a handler or a local branch calls
 * printPrompt. Session answers and expiry notices set and clear the login state, which is the user
 * id and the session token.
 */
package de.renmevio.nyssr.impl.cli.display;

import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.cli.records.CRecordCliAttachDisplay;
import de.renmevio.nyssr.cli.records.CRecordCliGetHelp;
import de.renmevio.nyssr.cli.records.CRecordCliHandle;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.login.records.CRecordSessionExpired;
import de.renmevio.nyssr.login.records.CRecordSessionLogin;
import de.renmevio.nyssr.login.records.CRecordSessionLogout;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.result.CResult;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.session.verifier.CSessionData;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.util.hash.CUtilPassword;
import de.renmevio.nyssr.util.string.CUtilBase64;

import java.io.Console;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Scanner;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Is both a target and a service: activate registers it in the SYSTEM namespace under the id
 * "CliDisplay". The constructor binds each handled record id to a handler. Each handler returns
 * false for envelopes of the direction it does not treat: answers for the start request and expiry
 * notice, requests for the rest.
 */
class CCliDisplayTarget extends CTarget implements IService {
    @NotNull
    private static final ILogger LOG = CLoggerFactory.getLogger(CCliDisplayTarget.class);
    @NotNull
    private static final String CONNECT = "connect";
    @NotNull
    private static final String LOGIN = "login";
    @NotNull
    private static final String LOGOUT = "logout";
    @NotNull
    private static final String LOGOFF = "logoff";
    @NotNull
    private final IDependencies mDependencies;

    /**
     * Reader thread, set by startInput and cleared on deregistration after it has been
     * interrupted.
     */
    @Nullable
    private Thread mThread;
    /**
     * Written on deregistration and read by the reader thread after each line, hence volatile; the
     * reader only sees it once its current read returns.
     */
    private volatile boolean mStop = false;
    /**
     * Set true by the reader thread itself when it begins; startInput checks it before starting
     * another reader.
     */
    @NotNull
    private final AtomicBoolean mRunning = new AtomicBoolean(false);
    /**
     * Command lines the manager reported as valid; being a set, a repeated command is kept once
     * and entry order is not kept.
     */
    @NotNull
    private final HashSet<String> mHistory = new HashSet<>();
    /**
     * Monitor that printPrompt and waitForPrompt use to pass the prompt flag between the messaging
     * side and the reader thread.
     */
    @NotNull
    private final String mLock = "";
    private boolean mPromptPrinted; // guarded by mLock, so a prompt printed before the wait is not lost
    /**
     * Text shown by the reader's next read; printPrompt rebuilds it in ANSI green, e.g.
     * "user@node:> " when logged in or "node:> " otherwise.
     */
    @NotNull
    private String mPrompt = ">";

    /**
     * Node the display is attached to; shown in the prompt and replaced by connect.
     */
    @NotNull
    private CNodeId mNodeId = CNodeId.getLocal();
    /**
     * User id and session token of the current login; both are null while logged out, and every
     * failure, logout or expiry clears them together.
     */
    @Nullable
    private String mUserId = null;
    @Nullable
    private byte[] mSessionToken = null;

    /**
     * Sender of the last successful attach answer; null until then and reset by each attach, so
     * help and command lines are refused in between.
     */
    @Nullable
    private CTargetAddress mManagerAddress = null;

    /**
     * Micro service that login and logout requests are addressed to.
     */
    @NotNull
    private static final IId MICRO_SERVICE_SESSION = CIdFactory.fromObject("ccf168c1-f18b-4229-85f9-24461a19ee6a");

    /**
     * Stores the dependencies and maps each handled record id to its handler; the reader thread
     * starts later, on the start-target request.
     */
    CCliDisplayTarget(@NotNull IDependencies aDependencies) {
        super();
        mDependencies = aDependencies;
        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
        addMessageHandler(CRecordCliAttachDisplay.ID, this::asyncAnswerAttachDisplay);
        addMessageHandler(CRecordCliGetHelp.ID, this::asyncAnswerGetHelp);
        addMessageHandler(CRecordCliHandle.ID, this::asyncAnswerHandle);
        addMessageHandler(CRecordSessionLogin.ID, this::asyncSessionLogin);
        addMessageHandler(CRecordSessionLogout.ID, this::asyncSessionLogout);
        addMessageHandler(CRecordSessionExpired.ID, this::asyncSessionExpired);
    }

    /**
     * Looks up the SYSTEM namespace and registers this target there; the assert only acts with
     * assertions enabled, otherwise a missing namespace fails on the following call.
     */
    @Override
    public void activate(final @NotNull IServiceRegistry aServiceRegistry) throws Exception {
        INamespace ns = mDependencies.getNamespaceRegistry().getNamespace(CWellKnownNID.SYSTEM);
        assert ns != null;
        IId tid = CIdFactory.fromObject("CliDisplay");
        ns.getTargetRegistry().registerTarget(this, tid);
    }

    @Override
    public void deactivate(final @NotNull IServiceRegistry aServiceRegistry) throws Exception {
        deregisterTarget();
    }

    /**
     * Handles the start request: subscribes to session expiry records, starts the reader, asks the
     * local node for a CLI manager, then reports success.
     */
    private boolean asyncStartTarget(final @NotNull CEnvelope aEnvelope, final @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) return false;
        mDependencies.getRecordHelper().addObserver(CRecordSessionExpired.class, this, false);
        startInput();
        attachDisplay(CNodeId.getLocal());
        aEnvelope.setResultSuccess();
        return true;
    }

    /**
     * Starts a reader thread unless one has already flagged itself running.
     */
    private void startInput() {
        if (!mRunning.get()) {
            mThread = new Thread(this::input);
            mThread.start();

        }
    }

    /**
     * On success the sender becomes the manager for later requests; on failure the error names the
     * node. Both paths call printPrompt, which releases the waiting reader.
     */
    private boolean asyncAnswerAttachDisplay(final @NotNull CEnvelope aEnvelope, final @NotNull CRecord aRecord) {
        if (aEnvelope.isAnswer()) {
            CResult result = aEnvelope.getResult();
            if (result.hasSuccess()) {
                mManagerAddress = aEnvelope.getSender();
            } else {
                CNodeId nodeId = aEnvelope.getSender().getNodeId();
                printError("Can't connect Node " + nodeId + ": " + result.getText());
            }
            printPrompt();
            return true;
        }
        return false;
    }

    /**
     * Prints the help text from the answer or an error naming the node, and releases the prompt in
     * both cases.
     */
    private boolean asyncAnswerGetHelp(final @NotNull CEnvelope aEnvelope, final @NotNull CRecord aRecord) {
        if (aEnvelope.isAnswer()) {
            CResult result = aEnvelope.getResult();
            if (result.hasSuccess()) {
                String help = CRecordCliGetHelp.getHelp(aRecord, "?");
                println(help);
            } else {
                CNodeId nodeId = aEnvelope.getSender().getNodeId();
                printError("Can't get Help from " + nodeId + ": " + result.getText());
            }
            printPrompt();
            return true;
        }
        return false;
    }

    /**
     * On success a command line enters the history only when the manager flagged it valid and it
     * is non-empty; any output is printed. Failures print an error. The prompt is released on
     * every answer, so the reader can go on.
     */
    private boolean asyncAnswerHandle(final @NotNull CEnvelope aEnvelope, final @NotNull CRecord aRecord) {
        if (aEnvelope.isAnswer()) {
            CResult result = aEnvelope.getResult();
            if (result.hasSuccess()) {
                boolean isValidCommand = CRecordCliHandle.getIsValidCommand(aRecord, false);
                if (isValidCommand) {
                    String commandLine = CRecordCliHandle.getCommandLine(aRecord, "");
                    if (!commandLine.isEmpty()) {
                        mHistory.add(commandLine);
                    }
                }
                String output = CRecordCliHandle.getOutput(aRecord, "");
                if (!output.isEmpty()) {
                    println(output);
                }
            } else {
                CNodeId nodeId = aEnvelope.getSender().getNodeId();
                printError("Can't handle that command for " + nodeId + ": " + result.getText());
            }
            printPrompt();
            return true;
        }
        return false;
    }

    /**
     * On success the envelope's token is passed to the verifier: if that yields session data the
     * short token is kept, otherwise the raw token. The user id comes from the answer record. A
     * failed login clears both fields.
     */
    private boolean asyncSessionLogin(final @NotNull CEnvelope aEnvelope, final @NotNull CRecord aRecord) {
        if (aEnvelope.isAnswer()) {
            CResult result = aEnvelope.getResult();
            LOG.info("Session LogIn: {}", result);
            int resultCode = result.getCode();
            if (resultCode == CResultCode.SUCCESS) {
                CSessionData sessionData = mDependencies.getSessionVerifier().verifySessionToken(aEnvelope.getSessionToken());
                mSessionToken = (sessionData == null) ? aEnvelope.getSessionToken() : sessionData.getShortToken();
                mUserId = CRecordSessionLogin.getUserId(aRecord, null);
                // These lines use plain System.out, without the blue color codes that println
                // adds.
                System.out.println("Successfully logged in as " + mUserId);
                System.out.println("Your session token is " + CUtilBase64.encodeToString(mSessionToken));
            } else {
                printError("Error on login: " + result.getText());
                mSessionToken = null;
                mUserId = null;
            }
            printPrompt();
            return true;
        }
        return false;
    }

    /**
     * Any logout answer clears the login state, whatever its result code.
     */
    private boolean asyncSessionLogout(final @NotNull CEnvelope aEnvelope, final @NotNull CRecord aRecord) {
        if (aEnvelope.isAnswer()) {
            mSessionToken = null;
            mUserId = null;
            println("You are logged out.");
            printPrompt();
            return true;
        }
        return false;
    }

    /**
     * Expiry notices arrive as requests, not answers. Login state is cleared only when the notice
     * carries our token: the session manager sends the long token, which the verifier maps to the
     * short one we hold. The non-null check matters because Arrays.equals(null, null) is true,
     * which would otherwise match while logged out. Success is always reported, whether or not the
     * token matched.
     */
    private boolean asyncSessionExpired(final @NotNull CEnvelope aEnvelope, final @NotNull CRecord aRecord) {
        if (aEnvelope.isAnswer()) return false;
        byte[] sessionToken = aEnvelope.getSessionToken();
        if (sessionToken != null && (Arrays.equals(sessionToken, mSessionToken)
                || Arrays.equals(sessionToken, mDependencies.getSessionVerifier().getLargeSessionToken(mSessionToken)))) {
            mSessionToken = null;
            mUserId = null;
            println("Session expired.");
            printPrompt();
        }
        aEnvelope.setResultSuccess();
        return true;
    }

    /**
     * Forgets the current manager before sending, so lines typed before the new answer arrives get
     * "No CLI Manager found". The request goes to the SYSTEM namespace's nano service on the given
     * node.
     */
    private void attachDisplay(final @NotNull CNodeId aNodeId) throws CException {
        mManagerAddress = null;
        mNodeId = aNodeId;
        CEnvelope env = CEnvelope.forRemoteNanoService(CWellKnownNID.SYSTEM, aNodeId);
        CRecord record = CRecordCliAttachDisplay.create();
        sendRequest(env, record);
    }

    /**
     * With no manager the error goes only to the log and the prompt is released here, since no
     * answer will arrive to release it.
     */
    private void getHelp() throws CException {
        if (mManagerAddress != null) {
            CEnvelope env = CEnvelope.forSingleTarget(mManagerAddress);
            CRecord record = CRecordCliGetHelp.create();
            sendRequest(env, record);
        } else {
            LOG.error("No CLI Manager found.");
            printPrompt();
        }
    }

    /**
     * Sends the trimmed line with the current session token, which is null while logged out, and
     * with this target's address set as the display.
     */
    private void sendCommandLine(final String aLine) throws CException {
        if (mManagerAddress != null) {
            CEnvelope env = CEnvelope.forSingleTarget(mManagerAddress);
            env.setSessionToken(mSessionToken);
            CRecord record = CRecordCliHandle.create();
            CRecordCliHandle.setCommandLine(record, aLine.trim());
            CRecordCliHandle.setDisplay(record, getAddress());
            sendRequest(env, record);
        } else {
            LOG.error("No CLI Manager found.");
            printPrompt();
        }
    }

    /**
     * Flags the reader to stop and interrupts it; the interrupt ends a wait in waitForPrompt, but
     * a thread blocked in a console read only sees the flag after its next line.
     */
    @Override
    public void notifyTargetDeRegistered() {
        if (mThread != null) {
            mStop = true;
            mThread.interrupt();
            mThread = null;
        }
        super.notifyTargetDeRegistered();
    }

    /**
     * Only rebuilds the prompt text; the reader shows it on its next read. Setting the flag and
     * notifying wakes the reader, so every answer path has to call this or the reader stays
     * blocked in waitForPrompt.
     */
    private void printPrompt() {
        if (mUserId != null) {
            mPrompt = (char) 27 + "[92m" + mUserId + '@' + mNodeId + ":> " + (char) 27 + "[0m";
        } else {
            mPrompt = (char) 27 + "[92m" + mNodeId + ":> " + (char) 27 + "[0m";
        }
        synchronized (mLock) {
            mPromptPrinted = true;
            mLock.notify();
        }
    }

    /**
     * Prints the set in sorted order with zero-padded numbers such as #000 and #001; the loop
     * returns once the counter exceeds max, the set size capped at 200.
     */
    private void printList(final @NotNull Set<String> aList) {
        if (!aList.isEmpty()) {
            TreeSet<String> tree = new TreeSet<>(aList);
            int max = Math.min(200, tree.size());
            int i = 0;
            for (String s : tree) {
                String no = String.format("#%03d", i);
                System.out.println(no + " " + s);
                i++;
                if (i > max) return;
            }
        } else {
            println("History list is empty");
        }
    }

    /**
     * Prints in ANSI blue (94) and resets the color at the line end.
     */
    private void println(final @NotNull String aText) {
        System.out.print((char) 27 + "[94m");
        System.out.print(aText);
        System.out.println((char) 27 + "[0m");
    }

    /**
     * Prints on an ANSI red background (41) and resets the color at the line end.
     */
    private void printError(final @NotNull String aText) {
        System.out.print((char) 27 + "[41m");
        System.out.print(aText);
        System.out.println((char) 27 + "[0m");
    }

    /**
     * Matches the lower-cased, trimmed text against help, login, logout, logoff and connect; any
     * other line goes to the manager in its original case. For "connect Node1" the text after
     * "connect" is trimmed and used as the node id, lower-cased like the rest: "node1".
     */
    private void handleLine(final @NotNull String aLine) throws CException {
        String line = aLine.toLowerCase().trim();
        if ("help".equals(line) || "?".equals(aLine)) {
            getHelp();
        } else if (LOGIN.equals(line)) {
            login();
        } else if (LOGOUT.equals(line)) {
            logout();
        } else if (LOGOFF.equals(line)) {
            logout();
        } else if (line.startsWith(CONNECT + ' ')) {
            int pos = line.indexOf(' ');
            if (pos > 0) {
                String nodeString = line.substring(CONNECT.length()).trim();
                CNodeId nodeId = new CNodeId(nodeString);
                attachDisplay(nodeId);
            } else {
                println("Connects needs a node id.");
                printPrompt();
            }
        } else {
            sendCommandLine(aLine);
        }
    }

    /**
     * Prefers System.console and falls back to a Scanner on standard input when there is none, as
     * in an IDE. Each non-empty line clears the prompt flag, is dispatched, then blocks until an
     * answer sets the flag again. Exceptions are logged and the loop keeps reading.
     */
    @SuppressWarnings({"java:S106", "java:S4973"})
    private void input() {
        mRunning.set(true);
        mStop = false;
        Scanner scanner = null;
        Console console = System.console();
        if (console == null) {
            scanner = new Scanner(System.in);
        }
        for (; ; ) {
            try {
                String line;
                // Reads a single line from the console and returns String.
                if (console != null) {
                    line = console.readLine(mPrompt);
                } else {
                    System.out.print(mPrompt);
                    line = scanner.hasNextLine() ? scanner.nextLine() : null;
                }
                if (line != null) {
                    line = line.trim();
                    if (!line.isEmpty()) {
                        synchronized (mLock) { mPromptPrinted = false; }
                        handleLine(line);
                        waitForPrompt();
                    }
                }
                // A null line means end of input, a closed console or an exhausted Scanner, and
                // ends the thread just like mStop.
                if (mStop || line == null) {
                    LOG.debug("CLI Thread stopped.");
                    return;
                }
            } catch (CException aE) {
                LOG.error(aE);
            } catch (Exception aE) {
                LOG.error(aE);
                System.out.println("Use 'quit' to stop the node");
            }
        }
    }

    /**
     * Waits until printPrompt sets the flag; the loop re-checks after each wake-up, and an
     * interrupt ends the wait early.
     */
    private void waitForPrompt() {
        synchronized (mLock) {
            try {
                while (!mPromptPrinted) mLock.wait();
            } catch (InterruptedException e) {
                // ignore
            }
        }
    }

    /**
     * Reads the credentials and sends only the password hash. Without a console, a new Scanner
     * reads the password from standard input as a visible line.
     */
    private void login() throws CException {
        String username;
        String pwHash;
        Console console = System.console();
        if (console == null) {
            System.out.println("No Console available (IDE?). The credentials are entered using a scanner:");
            Scanner scanner = new Scanner(System.in);
            System.out.println("Please enter your username: ");
            username = scanner.nextLine();
            System.out.println("Please enter your password: ");
            String password = scanner.nextLine();
            pwHash = CUtilPassword.hashPassword(password.toCharArray());
        } else {
            username = console.readLine("Please enter your username: ");
            char[] passwordArray = console.readPassword("Please enter your password: ");
            pwHash = CUtilPassword.hashPassword(passwordArray);
            // Wipe the password from memory
            Arrays.fill(passwordArray, ' ');
            console.flush();
        }
        // A null hash is sent as an empty string.
        login(username, (pwHash == null) ? "" : pwHash);
    }

    /**
     * Sends a logout request only when a token is held; otherwise it answers locally and releases
     * the prompt itself.
     */
    private void logout() throws CException {
        if (mSessionToken == null) {
            println("You are not logged in.");
            printPrompt();
        } else {
            CEnvelope env = CEnvelope.forMicroService(MICRO_SERVICE_SESSION);
            env.setSessionToken(mSessionToken);
            CRecord record = CRecordSessionLogout.create();
            sendRequest(env, record);
        }
    }

    /**
     * Both values are trimmed; the answer reaches asyncSessionLogin.
     */
    private void login(final @NotNull String aUserName, final @NotNull String aPassword) throws CException {
        CEnvelope env = CEnvelope.forMicroService(MICRO_SERVICE_SESSION);
        CRecord record = CRecordSessionLogin.create();
        CRecordSessionLogin.setUserId(record, aUserName.trim());
        CRecordSessionLogin.setPassword(record, aPassword.trim());
        sendRequest(env, record);
    }
}
