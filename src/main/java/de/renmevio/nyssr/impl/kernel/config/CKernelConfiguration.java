/*
 * Builds and holds one node's kernel configuration. Key/value entries from startup properties, NY_
 * environment variables and module config files are gathered into a staging list. From these it
 * resolves the node id, segment id, node type, license, and the base, config and storage paths,
 * then copies every staged entry into Java Preferences under a per-configuration node. activate
 * runs these steps in a fixed order: the node id comes first because it sets the configuration
 * name that getUserRoot depends on, and takeOverConfigProperties comes after all resolve steps
 * because it discards the staging list, so later reads and writes go to Preferences only. Messages
 * reach the logger only after configureLog; earlier ones go to the console.
 */
package de.renmevio.nyssr.impl.kernel.config;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.address.CSegmentId;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CRuntimeError;
import de.renmevio.nyssr.impl.configuration.requester.CConfigurationRequester;
import de.renmevio.nyssr.impl.kernel.config.file.reader.IConfigValueHandler;
import de.renmevio.nyssr.kernel.configuration.ESystemExit;
import de.renmevio.nyssr.kernel.configuration.ETypeOfNode;
import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.CUtilBoolean;
import de.renmevio.nyssr.util.CUtilEnum;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.CUtilSystem;
import de.renmevio.nyssr.util.CUtilUuid;
import de.renmevio.nyssr.util.files.CUtilPath;
import de.renmevio.nyssr.util.key.CUtilNormalize;
import de.renmevio.nyssr.util.properties.CStringProperties;
import de.renmevio.nyssr.util.version.CVersion;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.prefs.BackingStoreException;
import java.util.prefs.InvalidPreferencesFormatException;
import java.util.prefs.Preferences;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Serves three roles: the kernel configuration other code queries, a service registered in
 * activate, and the value handler the config file reader calls back into through handleProperty.
 */
class CKernelConfiguration implements IKernelConfiguration, IService, IConfigValueHandler {

    private static final ILogger LOG = CLoggerFactory.getLogger("configuration");
    private static final ILogger LOG_STARTUP = CLoggerFactory.getLogger("startup");

    private static final CVersion KERNEL_VERSION = CVersion.fromFilename("1.0.0-SNAPSHOT");

    private static final String WILD_CARD = "*";
    private static final String PREFERENCE_DELIMITER = "/";

    /**
     * Random for each object, so it tells apart two runs even when they share the same node id.
     */
    private final UUID mInstanceID = UUID.randomUUID();
    /**
     * Preferences node "kernel.configuration" under the user root; null until resolveNodeId sets
     * it, so code that writes to it must run after that step.
     */
    private Preferences mKernelPreferences;
    private ETypeOfNode mTypeOfNode;
    private LocalDateTime mStartTime;

    /**
     * Starts empty; resolveNodeId sets the node id, and resolveSegmentId later rebuilds it with
     * the segment id added.
     */
    private CNodeAddress mNodeAddress = CNodeAddress.EMPTY;

    private Path mBasePath;
    private Path mModuleConfigDir;
    private Path mStoragePath;

    /**
     * Never written in this class.
     */
    private Preferences mNodePreferences;

    private UUID mLicense;

    private String mConfigurationName;

    /**
     * Staging list for entries, filled during construction and startup; set to null by
     * takeOverConfigProperties, which switches getConfigValue and setConfigValue over to
     * Preferences.
     */
    private CConfigurationEntryList mConfigurationEntryList = new CConfigurationEntryList();
    private final Map<String, String> mEnvironment;
    /**
     * Stays false until configureLog, so log() writes to stdout/stderr during the early startup
     * steps.
     */
    private boolean mLogIsAvailable = false;
    private final IDependencies mDependencies;
    private Path mPathOfLibraries;

    /**
     * Runs before any logging is configured, so it prints the VM name and arguments straight to
     * stdout.
     */
    CKernelConfiguration(@NotNull final IDependencies aDependencies, @NotNull final
    CStringProperties
            aKernelProperties,
                         @NotNull final Map<String, String> aEnvironment) {
        System.out.println(CCommandLinePrinter.javaVmName());
        final var vmArguments = CCommandLinePrinter.vmArguments();
        for (String vmArgument : vmArguments) {
            System.out.println(vmArgument);
        }

        mDependencies = aDependencies;
        mEnvironment = aEnvironment;
        // Each startup property is staged under "kernel.configuration" with source COMMAND_LINE
        // and its key normalized; environment entries are added after these.
        for (String key : aKernelProperties.getKeys()) {
            String value = aKernelProperties.get(key);
            final var normalizedKey = CUtilNormalize.normalizePreference(key);
            mConfigurationEntryList.add(new CConfigurationEntry(EConfigurationSource.COMMAND_LINE,
                    "kernel.configuration",
                    normalizedKey,
                    value));
        }
        readEnvironmentVariables();
    }

    @Override @NotNull
    public ETypeOfNode getTypeOfNode() {
        return mTypeOfNode;
    }

    @Override
    public void activate(IServiceRegistry aServiceRegistry) throws CException,
            BackingStoreException {
        // The start time goes to the logger factory before any startup logging happens.
        mStartTime = LocalDateTime.now();
        CLoggerFactory.setStartTime(mStartTime);
        printLogo();

        printClasspath();
        resolveLibPath();

        // Must come before both preference imports and before everything that calls getUserRoot,
        // because it sets the configuration name; otherwise those preferences would land under the
        // "dummy" node.
        resolveNodeId();

        // Both imports read their source setting from the staging list only, so the setting has to
        // come from startup properties or the environment, not from preferences.
        importRemotePreferenceFile();
        importLocalPreferenceFile();

        dumpConfigProperties();

        // Base path is needed before loadConfigFiles, because the config and storage directories
        // are resolved relative to it.
        resolveBasePath();
        LOG.info("Base directory = {}", mBasePath);

        LOG.info(CUtilString.LINE_CRLF);

        loadConfigFiles();

        // load() runs after this, so a wildcard segment id in resolveSegmentId can still override
        // the type read here with CLIENT.
        resolveTypeOfNode();

        load();

        // From here on the staging list is null, and getConfigValue returns only preference
        // values.
        takeOverConfigProperties();

        configureLog();
        exportPreferences();

        // A null registry is accepted: the configuration is then fully resolved but not
        // registered.
        if (aServiceRegistry != null) {
            aServiceRegistry.registerService(IKernelConfiguration.class, this);
        }
        printProperties();
    }

    /**
     * Stores the directory of the jar or class location that holds this class. On
     * URISyntaxException the error is logged and the path stays null.
     */
    private void resolveLibPath() {
        try {
            mPathOfLibraries =
                    Paths.get(CUtilSystem.findJarPathString(getClass()));
            mDependencies.getNodeStringProperties().set("path.libs",
                    mPathOfLibraries.toString());
        } catch (URISyntaxException aException) {
            LOG.error(aException);
        }
    }

    @Override
    public Path getPathOfLibraries() {
        return mPathOfLibraries;
    }

    /**
     * Called before configureLog, so each class path entry normally goes to stdout, one per line.
     */
    private void printClasspath() {
        log(false, "ClassPath:");
        final var classpath = System.getProperty("java.class.path");
        final var classPathValues = classpath.split(File.pathSeparator);
        for (String classPathValue : classPathValues) {
            log(false, classPathValue);
        }
    }

    private void printLogo() {
        final var sb = new StringBuilder();
        sb.append("\n");
        addLogoLine(sb,
                "                                                            __       ");
        addLogoLine(sb,
                "     ____  ___ __   ______ _____________      ____   ____ _/  |_     ");
        addLogoLine(sb,
                "    /    \\|   |  | /  ___//  ___/\\_  ___\\    /    \\ / __ \\\\   __\\    ");
        addLogoLine(sb,
                "   |   |  \\\\___  | \\___ \\ \\___ \\  |  |      |   |  \\\\ ___/|  |       ");
        addLogoLine(sb,
                "   |___|__//_____|/_____//_____/  |__|   @  |___|__/ \\___||__|       ");
        addLogoLine(sb,
                "                                                                     ");
        addLogoLine(sb,
                "   (c) 2024 by Example Vendor                                        ");
        addLogoLine(sb,
                "                                                                     ");
        System.out.println(sb);
    }

    /**
     * The trailing reset code stops the colors from carrying over into the next line or into later
     * console output.
     */
    private void addLogoLine(@NotNull final StringBuilder aSb, String aText) {
        // green background, bright white text, reset
        aSb.append("\u001b[42m")
                .append("\u001b[97m")
                .append(aText)
                .append("\u001b[0m").append("\n");
    }

    private void removeSystemProperties() {
        if (mKernelPreferences != null) {
            final var properties = System.getProperties();
            for (Object key : properties.keySet()) {
                if (key instanceof String propertyName) {
                    mKernelPreferences.remove(propertyName);
                }
            }
        }
    }

    private void removeEnvironmentVars() {
        if (mKernelPreferences != null) {
            for (Map.Entry<String, String> entry : mEnvironment.entrySet()) {
                final var key = entry.getKey();
                mKernelPreferences.remove(key);
            }
        }
    }

    private void dumpConfigProperties() {
        // Keys are copied into a TreeSet so the debug dump lists entries in sorted key order.
        if (LOG.isDebugEnabled() && mConfigurationEntryList != null) {
            final var sb = new StringBuilder(2000);
            sb.append(CUtilString.LINE_CRLF);
            sb.append("ConfigProperties");
            sb.append(CUtilString.CRLF);
            final var set = new TreeSet<>(mConfigurationEntryList.keySet());
            for (String s : set) {
                sb.append(mConfigurationEntryList.get(s));
                sb.append(CUtilString.CRLF);
            }
            sb.append(CUtilString.LINE);
            LOG.debug(sb.toString());
        }
    }

    /**
     * Sends the node id string to the address in "preference.tcp" and imports the returned text as
     * preferences XML. Any failure is only printed to stderr, so startup continues without the
     * remote values.
     */
    private void importRemotePreferenceFile() {
        // preference.tcp
        final var tcpAddress = getConfigValue("kernel.configuration",
                "preference.tcp", false);
        if (CUtilString.isValid(tcpAddress)) {
            System.out.println("Get remote Configuration from " + tcpAddress);
            final var requester = new CConfigurationRequester();
            final var configuration = requester.requestConfiguration(mNodeAddress.getNodeId()
                    .toString(), tcpAddress);
            if (CUtilString.isValid(configuration)) {
                try (final var stream =
                             new ByteArrayInputStream(configuration.getBytes(StandardCharsets.UTF_8))) {
                    // importPreferences writes to whatever node paths the XML names, not just to
                    // this node's configuration node.
                    Preferences.importPreferences(stream);
                    System.err.println("Remote Configuration from " + tcpAddress + " " +
                            "successfully imported.");
                } catch (Exception aE) {
                    System.err.println("Error reading from Stream");
                    aE.printStackTrace();
                }
            } else {
                System.err.println("Got no valid configuration from remote");
            }
        } else {
            System.out.println("No remote Preference Provider given.");
        }

    }

    /**
     * The "preferences.imported" key under the user root holds the time of the first successful
     * import. While it is present, later starts skip the file, even if the file has changed since.
     */
    private void importLocalPreferenceFile() {
        // preference.import
        final var pathString =
                getConfigValue("kernel.configuration", "preference.import",
                        false);
        // getConfigValue returns "" rather than null when the key is missing, so isEmpty is safe
        // to call here.
        if (pathString.isEmpty()) {
            System.out.println("No local Preference File given.");
        } else {
            System.out.println("Import local Preference File " + pathString);
            final var userRoot = getUserRoot();
            final var alreadyImported = userRoot.get("preferences.imported", null);
            if (alreadyImported == null) {
                final File file = Paths.get(pathString).toFile();
                if (!file.exists()) {
                    System.err.println("Preference File doesn't exist: " + pathString);
                } else {
                    try (final var fis = new FileInputStream(file)) {
                        Preferences.importPreferences(fis);
                        userRoot.put("preferences.imported", LocalDateTime.now().toString());
                    } catch (InvalidPreferencesFormatException | IOException aE) {
                        System.err.println("Error importing Preference File.");
                        aE.printStackTrace();
                    }
                }
            } else {
                System.out.println("Preferences already imported " + alreadyImported + ", " +
                        "skip.");
            }
        }
    }

    /**
     * Skipped when no.storage.dir disabled the storage path. Otherwise the whole configuration
     * subtree is written to "<nodeId>.xml" in the storage directory, replacing any earlier file.
     */
    private void exportPreferences() {
        if (mStoragePath == null) {
            return;
        }
        final var userRoot = getUserRoot();
        final var file = mStoragePath.resolve(mNodeAddress.getNodeId() + ".xml").toFile();
        try (final var fos = new FileOutputStream(file)) {
            userRoot.exportSubtree(fos);
        } catch (IOException | BackingStoreException aE) {
            LOG.error(aE, "Error exporting configuration {}", userRoot.name());
        }
    }

    /**
     * Returns the XML export of the given node's subtree as bytes, or null after logging if the
     * export fails.
     */
    private byte @Nullable [] exportPreferencesToByteArray(@NotNull final Preferences
                                                                   aPreferences) {
        try (final var stream = new ByteArrayOutputStream()) {
            aPreferences.exportSubtree(stream);
            stream.close();
            return stream.toByteArray();
        } catch (IOException | BackingStoreException aE) {
            LOG.error(aE, "Error exporting configuration {}", aPreferences.name());
        }
        return null;
    }

    /**
     * True only for an existing directory; a regular file at the path gives false.
     */
    private boolean checkIfDirectory(@NotNull final Path aPath) {
        final var file = aPath.toFile();
        return file.exists() && file.isDirectory();
    }

    /**
     * Returns true if the path is already a directory, false if it exists as something else,
     * otherwise the result of mkdirs. The callers in this class ignore the result.
     */
    private boolean createDirectory(@NotNull final Path aPath) {
        final var file = aPath.toFile();
        if (file.exists()) {
            return file.isDirectory();
        }
        return file.mkdirs();
    }

    @Override @NotNull
    public CTargetAddress completeAddress(@NotNull final CTargetAddress aAddress) {
        if (!aAddress.getNodeId().isValid()) {
            return aAddress.changeNodeId(mNodeAddress.getNodeId());
        }
        return aAddress;
    }

    @Override
    public void deactivate(@NotNull final IServiceRegistry aServiceRegistry) {
        aServiceRegistry.deregisterService(this);
    }

    /**
     * @return the base path
     */
    @Override
    @NotNull
    public Path getBasePath() {
        return mBasePath;
    }

    @Override
    @NotNull
    public Collection<String> getConfigurationNames() throws BackingStoreException {
        // Lists the child node names under the current configuration's root node and copies them
        // into a new modifiable list.
        final Preferences preferences = getUserRoot();
        final String[] children = preferences.childrenNames();
        return new ArrayList<>(Arrays.asList(children));
    }

    /**
     * Returns the node description from the kernel configuration.
     *
     * @return The node description, or an empty string.
     */
    @Override
    @NotNull
    public String getDescription() {
        // Preferences are consulted only when the staging list has no value and the configuration
        // name is known.
        return getConfigValue("kernel.configuration", "node.description", true);
    }

    @Override @NotNull
    public UUID getInstanceId() {
        return mInstanceID;
    }

    /**
     * @return the kernel version
     */
    @Override
    @NotNull
    public CVersion getKernelVersion() {
        return KERNEL_VERSION;
    }

    @Override @NotNull
    public UUID getLicense() {
        return mLicense;
    }

    /**
     * Returns the path of the module configuration directory.
     *
     * @return The path of the module configuration directory.
     */
    @Override
    @NotNull
    public Path getConfigurationPath() {
        return mModuleConfigDir;
    }

    /**
     * Returns the node id from the kernel configuration.
     *
     * @return The node id, or an empty string.
     */
    @Override
    @NotNull
    public String getName() {
        return getConfigValue("kernel.configuration", "node.id", true);
    }

    @Override
    @NotNull
    public Preferences getPreferences(@NotNull final String aConfigurationName) {
        // Preferences.node creates missing nodes on demand, and a name containing "/" such as
        // "log/level" creates a nested path below the user root.
        final var userRoot = getUserRoot();
        return userRoot.node(aConfigurationName);
    }

    /**
     * True once resolveNodeId has set the configuration name; before that, getConfigValue and
     * setConfigValue ignore Preferences.
     */
    private boolean isPreferencesAvailable() {
        return CUtilString.isValid(mConfigurationName);
    }

    private @Nullable Preferences getPreferencesOrNull(@NotNull final String aConfigurationName) {
        if (isPreferencesAvailable()) {
            return getUserRoot().node(aConfigurationName);
        }
        return null;
    }

    /**
     * Reads the same node under the user root as getUserProperties; a backing store failure gives
     * empty properties instead of an exception.
     */
    @Override @NotNull
    public CStringProperties getSystemProperties(@NotNull final String aConfigurationName) {
        CStringProperties properties;
        try {

            final Preferences prefs = getPreferences(aConfigurationName);
            properties = readProperties(prefs);
            return properties;
        } catch (BackingStoreException aE) {
            return new CStringProperties();
        }
    }

    @Override @NotNull
    public CStringProperties getUserProperties(@NotNull final String aConfigurationName) {
        try {
            final Preferences preferences = getUserRoot().node(aConfigurationName);
            return readProperties(preferences);
        } catch (BackingStoreException aE) {
            return new CStringProperties();
        }
    }

    @Override @NotNull
    public LocalDateTime getStartTime() {
        return mStartTime;
    }

    @Override @Nullable
    public Path getStoragePath() {
        return mStoragePath;
    }

    /**
     * Preferences live under userRoot/renmevio/nodes/<configuration name>. Before the name is
     * resolved, calls land in a node named "dummy".
     */
    @Override @NotNull
    public Preferences getUserRoot() {
        final var nodes = getNodesNode();

        // Preferences.node creates the node if it is missing, so this always returns a usable
        // node, even for a new configuration name.
        if (CUtilString.isValid(mConfigurationName)) {
            return nodes.node(mConfigurationName);
        }
        return nodes.node("dummy");
    }

    private Preferences getNodesNode() {
        final var userRoot = Preferences.userRoot();
        final var company = userRoot.node("renmevio");
        return company.node("nodes");
    }

    /**
     * Returns the vendor from the kernel configuration.
     *
     * @return The vendor, or an empty string.
     */
    @Override @NotNull
    public String getVendor() {
        return getConfigValue("kernel.configuration", "vendor", true);
    }

    /**
     * Boolean.parseBoolean accepts "true" in any letter case; an empty or missing value gives
     * false.
     */
    private boolean isDumpEnabled() {
        final var value = getConfigValue("kernel.configuration", "dump.properties", true);
        return Boolean.parseBoolean(value);
    }

    /**
     * Order matters: segment id, then license, then storage. resolveStorageDirectory writes to
     * mKernelPreferences, which resolveNodeId has set by this point.
     */
    private void load() {
        resolveSegmentId();
        resolveLicenseId();
        resolveStorageDirectory();
    }

    /**
     * "config.dir" is taken relative to the base path and defaults to "config". The directory is
     * created if needed, and each file value comes back through handleProperty while the staging
     * list still exists.
     */
    private void loadConfigFiles() throws CException {
        mModuleConfigDir = resolvePath("config.dir", "config");
        mDependencies.getNodeStringProperties().set("path.configuration.files",
                mModuleConfigDir.toString());

        createDirectory(mModuleConfigDir);
        LOG.info("Module configuration directory = {}", mModuleConfigDir.toString());
        try {
            mDependencies.getConfigFileReader().readConfigFiles(mModuleConfigDir, this);
        } catch (IOException e) {
            // An IOException from the reader becomes a CException, which aborts activate.
            throw new CException(2201).append(e);
        }
    }

    /**
     * Runs at the end of activate, after takeover, so "dump.properties" is read from preferences
     * at that point.
     */
    private void printProperties() {
        if (isDumpEnabled()) {
            LOG.info(CUtilString.LINE_CRLF);
            LOG.info("System Properties:");
            final var properties = System.getProperties();
            for (Object key : properties.keySet()) {
                final var value = properties.get(key);
                LOG.info("{} = {}", key, value);
            }
            LOG.info(CUtilString.LINE_CRLF);
        }
    }

    @Override
    public void handleProperty(@NotNull final String aPath,
                               @NotNull final String aKey,
                               @Nullable final String aValue) {
        // Called by the config file reader for each value; it is staged with source FILE under the
        // reader's path.
        setConfigValue(EConfigurationSource.FILE, aPath, aKey, aValue);
    }

    /**
     * Removes all keys of the given node.
     *
     * @param aNode The node where all keys should be deleted.
     */
    @Override
    public void removeAllKeysFromPreferenceNode(@NotNull final Preferences aNode) {
        // Removes only the keys stored directly on the node; child nodes stay. If the backing
        // store fails partway, keys already removed stay removed.
        try {
            final var keys = aNode.keys();
            for (String key : keys) {
                aNode.remove(key);
            }
        } catch (BackingStoreException aE) {
            // nothing to do
        }
    }

    @Override
    public @NotNull CStringProperties readProperties(@NotNull final Preferences aPreferences)
            throws BackingStoreException {
        // Each key is read back with "" as default, so a key removed at the same time shows up as
        // an empty string.
        final var properties = new CStringProperties();
        final var keys = aPreferences.keys();
        for (String key : keys) {
            final var value = aPreferences.get(key, "");
            properties.put(key, value);
        }
        return properties;
    }

    @Override @NotNull
    public CNodeAddress getNodeAddress() {
        return mNodeAddress;
    }

    /**
     * nodeExists is checked first because node() would otherwise create an empty node for an
     * unknown name. Returns null for an unknown name or a store error.
     */
    public byte @Nullable [] getNodePreferences(@NotNull final String aConfigName) {
        try {
            final var nodes = getNodesNode();
            if (!nodes.nodeExists(aConfigName)) {
                return null;
            }
            final var pref = nodes.node(aConfigName);
            return exportPreferencesToByteArray(pref);
        } catch (BackingStoreException aE) {
            LOG.error("Preference Node {} not found.", aConfigName);
        }
        return null;
    }

    @NotNull
    private String getConfigValue(@NotNull final String aPath,
                                  @NotNull final String aKey,
                                  boolean aUsePreferences) {
        if (mConfigurationEntryList != null) {
            final CConfigurationEntry entry = mConfigurationEntryList.get(aPath, aKey);
            if (entry != null) {
                return entry.getValue();
            }
        }
        if (aUsePreferences && isPreferencesAvailable()) {
            Preferences preferences = getPreferences(aPath);
            return preferences.get(aKey, "");
        }
        return "";
    }

    /**
     * Goes to the staging list before takeover and straight to preferences afterwards. If neither
     * is available, for example before the configuration name is resolved and after the list is
     * gone, the value is dropped.
     */
    public void setConfigValue(@NotNull final EConfigurationSource aSource,
                               @NotNull final String aPath,
                               @NotNull final String aKey,
                               @Nullable final String aValue) {
        if (mConfigurationEntryList != null) {
            var entry = new CConfigurationEntry(aSource, aPath, aKey, aValue);
            mConfigurationEntryList.add(entry);
        } else if (isPreferencesAvailable()) {
            final var preferences = getPreferences(aPath);
            preferences.put(aKey, aValue);
        }
    }

    private void resolveBasePath() {
        // An empty "base.dir" falls back to the process working directory.
        String baseDirString = getConfigValue("kernel.configuration", "base.dir", false);
        if (CUtilString.isEmpty(baseDirString)) {
            baseDirString = System.getProperty("user.dir");
        }
        final var path = Paths.get(baseDirString);
        // A missing base directory ends the process only when the node type is SERVER; for other
        // types the base path stays unset.
        if (!checkIfDirectory(path)) {
            LOG.error("No valid BaseDir");
            final var typeOfNode = CUtilEnum.fromString(ETypeOfNode.class,
                    getConfigValue("kernel.configuration", "type.of.node", true), null);
            if (typeOfNode != ETypeOfNode.SERVER) {
                return;
            }
            System.exit(ESystemExit.MISSING_BASE_DIR.getValue());
        }
        mBasePath = path;
        mDependencies.getNodeStringProperties().set("path.kernel.base",
                mBasePath.toString());
        LOG.info("BasePath = {}", mBasePath);
    }

    /**
     * Only SERVER nodes report an empty license as an error; other node types carry on with
     * whatever CUtilUuid.fromString returned.
     */
    private void resolveLicenseId() {
        String foundLicense = getConfigValue("kernel.configuration", "license", true);
        mLicense = CUtilUuid.fromString(foundLicense);
        if (CUtilUuid.isEmpty(mLicense) && mTypeOfNode == ETypeOfNode.SERVER) {
            LOG.error("No license UUID found in Kernel Configuration.");
            LOG.error("Please provide license property, key = {}", "license");
        }

        mDependencies.getNodeStringProperties().set("kernel.license",
                mLicense.toString());
        LOG.info("License is {}", mLicense);
    }

    private void resolveTypeOfNode() {
        // load type.of.node
        String typeValue = getConfigValue("kernel.configuration", "type.of.node", true);
        // Unknown or empty values give null here, since null is passed as the default.
        mTypeOfNode = CUtilEnum.fromString(ETypeOfNode.class, typeValue, null);
        if (mTypeOfNode == null) {
            LOG.error("");
        }
    }

    /**
     * Writes to the logger once configureLog has run, and to stdout or stderr before that,
     * depending on aIsError.
     */
    private void log(boolean aIsError, @NotNull final String aMessage) {
        if (isLogAvailable()) {
            if (aIsError) {
                LOG.error(aMessage);
            } else {
                LOG.info(aMessage);
            }
        } else {
            if (aIsError) {
                System.err.println(aMessage);
            } else {
                System.out.println(aMessage);
            }
        }
    }

    private boolean isLogAvailable() {
        return mLogIsAvailable;
    }

    /**
     * An empty "node.id" is fatal. Each "*" is replaced by a short form of one random UUID; for
     * example "edge-*" becomes "edge-" followed by that string. The computed id is staged back as
     * CALCULATED so later reads see the concrete value.
     */
    private void resolveNodeId() {
        // load node.id
        var nodeIdString = getConfigValue("kernel.configuration", "node.id", false);
        if (CUtilString.isEmpty(nodeIdString)) {
            log(true, "Missing NodeId.");
            throw new CRuntimeError(new Error("Missing property node.id"));
        }
        if (nodeIdString.contains(WILD_CARD)) {
            final var macAddress = CUtilUuid.toShortString(CUtilUuid.random());
            nodeIdString = nodeIdString.replace(WILD_CARD, macAddress);
            setConfigValue(EConfigurationSource.CALCULATED, "kernel.configuration",
                    "node.id", nodeIdString);
        }

        final var nodeId = CNodeId.fromObject(nodeIdString);
        mNodeAddress = new CNodeAddress(nodeId);
        // Also registered as the process-wide local node id, which later CNodeId code can read.
        CNodeId.setLocal(nodeId);

        // Without "config.name" the node id string becomes the configuration name, which puts this
        // node's preferences under its own id.
        mConfigurationName = getConfigValue("kernel.configuration", "config.name", false);
        if (CUtilString.isEmpty(mConfigurationName)) {
            mConfigurationName = nodeIdString;
        }
        setConfigValue(EConfigurationSource.CALCULATED, "kernel.configuration",
                "config.name",
                mConfigurationName);
        log(false, "Configuration Name is " + mConfigurationName);

        mKernelPreferences = getPreferences("kernel.configuration");
    }

    /**
     * The log configuration is read from preferences under the configuration name, so this step
     * must follow takeOverConfigProperties. The log flag is set before the first LOG call below.
     */
    private void configureLog() throws BackingStoreException {
        var nodeIdString = mNodeAddress.getNodeId().valueToString();
        final var configuration = CLoggerFactory.getConfiguration();
        configuration.readPreferences("renmevio", mConfigurationName);
        mLogIsAvailable = true;
        mKernelPreferences.put("node.id", nodeIdString);
        LOG.info("NodeId is {}", nodeIdString);
    }

    /**
     * Paths are resolved against the base path, so this requires resolveBasePath to have set
     * mBasePath. A configured value wins over aDefault; for example "storage.dir" missing means
     * "storage" under the base directory.
     */
    private Path resolvePath(String aKey, String aDefault) {
        LOG.trace("Resolve Path: Key={}, Default={}", aKey, aDefault);
        final var optionalBaseDir = mBasePath.toString();
        String value = getConfigValue("kernel.configuration", aKey, false);
        if (CUtilString.isValid(value)) {
            return CUtilPath.resolvePath(optionalBaseDir, value);
        }
        return CUtilPath.resolvePath(optionalBaseDir, aDefault);
    }

    /**
     * Three cases: an empty value gives a random segment id; a value containing "*" gets each "*"
     * replaced by one random short UUID and forces the node type to CLIENT; any other value is
     * used as given. The final value is staged back as CALCULATED.
     */
    private void resolveSegmentId() {
        // load segment.id
        String value = getConfigValue("kernel.configuration", "segment.id", true);
        CSegmentId segNodeId;
        String message = "";
        if (CUtilString.isEmpty(value)) {
            segNodeId = new CSegmentId(CUtilUuid.random());
            message += "No segment ID found. Take a random one. ";
        } else if (value.contains(WILD_CARD)) {
            final var macAddress = CUtilUuid.toShortString(CUtilUuid.random());
            value = value.replace(WILD_CARD, macAddress);
            segNodeId = new CSegmentId(value);
            message += "Wildcard '*' found. This is a client node. ";
            mTypeOfNode = ETypeOfNode.CLIENT;
        } else {
            segNodeId = new CSegmentId(value);
        }
        value = segNodeId.valueToString();
        log(false, message + "SegmentId = " + value);
        // Keeps the node id resolved earlier and adds the segment id.
        mNodeAddress = new CNodeAddress(mNodeAddress.getNodeId(), segNodeId);
        CSegmentId.setLocal(segNodeId);
        setConfigValue(EConfigurationSource.CALCULATED, "kernel.configuration",
                "segment.id", value);
    }

    /**
     * A truthy "no.storage.dir" leaves mStoragePath null, which makes getStoragePath return null
     * and exportPreferences do nothing.
     */
    private void resolveStorageDirectory() {
        String s = getConfigValue("kernel.configuration", "no.storage.dir", true);
        final var doNotUseStoragePath = CUtilBoolean.fromString(s);
        if (!doNotUseStoragePath) {
            var storagePath = resolvePath("storage.dir", "storage");
            createDirectory(storagePath);
            final var value = storagePath.toString();
            log(false, "Storage Path is: " + value);
            // Written to preferences directly, not staged, so the resolved absolute path is stored
            // even though takeover later copies the staged entries.
            mKernelPreferences.put("storage.dir", value);
            mDependencies.getNodeStringProperties().set("path.storage",
                    storagePath.toString());
            mStoragePath = storagePath;
        }
    }

    /**
     * Copies each staged entry into the preference node named by its path, flushes the
     * configuration subtree, and then drops the list. Calling it again does nothing, because the
     * list is then null.
     */
    private void takeOverConfigProperties() throws BackingStoreException {
        if (mConfigurationEntryList != null) {
            for (String key : mConfigurationEntryList.keySet()) {
                final var entry = mConfigurationEntryList.get(key);
                final var preferences = getPreferences(entry.getPath());
                preferences.put(entry.getKey(), entry.getValue());
            }
            getUserRoot().flush();
            mConfigurationEntryList = null;
        }
    }

    /**
     * Only variables starting with "NY_" count. In the rest of the name, "___" becomes "/" and
     * then "__" becomes ".", and the result is lowercased. The part after the last "/" is the key
     * and the part before it is the path. For example NY_LOG___LEVEL__ROOT becomes
     * "log/level.root", giving path "log" and key "level.root". NY_NODE__ID has no "/" and becomes
     * key "node.id" under "kernel.configuration".
     */
    private void readEnvironmentVariables() {
        for (String key : mEnvironment.keySet()) {
            if (key.startsWith("NY_")) {
                // "___" must be replaced before "__"; otherwise its first two underscores would
                // turn into "." and leave a stray "_".
                var relativeKey = key.substring("NY_".length()).replace("___", PREFERENCE_DELIMITER).replace("__", ".").toLowerCase();
                String simpleKey;
                String path;
                final var index = relativeKey.lastIndexOf(PREFERENCE_DELIMITER.charAt(0));
                if (index < 0) {
                    simpleKey = relativeKey;
                    path = "kernel.configuration";
                } else {
                    simpleKey = relativeKey.substring(index + 1);
                    path = relativeKey.substring(0, index);
                }
                final var normalizedKey = CUtilNormalize.normalizePreference(simpleKey);
                String value = mEnvironment.get(key);
                mConfigurationEntryList.add(new CConfigurationEntry(EConfigurationSource.ENVIRONMENT,
                        path,
                        normalizedKey,
                        value));
            }
        }
    }

}
