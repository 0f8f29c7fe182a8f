package de.renmevio.nyssr.impl.kernel.config.file.reader;

import de.renmevio.nyssr.configuration.files.IConfigFileReader;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.CUtilBoolean;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.properties.CStringProperties;
import de.renmevio.nyssr.util.properties.CUtilPropertyReader;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

/**
 * Reads every ".cfg" file directly inside a directory into preference nodes through an
 * IConfigValueHandler. It reads them in file-name order and remembers each file it has read.
 */
class CConfigFileReader implements IService, IConfigFileReader {
    private static final String EXT = ".cfg";
    /**
     * Used to cut the extension off the name in its original case, e.g. "Net.CFG" becomes "Net".
     */
    private static final int EXT_LENGTH = EXT.length();

    private final List<Path> mConfigFileList = new ArrayList<>();
    private final IDependencies mDependencies;

    //
    //
    // C'tor
    //
    //

    CConfigFileReader(final @NotNull IDependencies aDependencies) {
        mDependencies = aDependencies;
    }

    //
    //
    // IService
    //
    //

    @Override
    public void activate(final @NotNull IServiceRegistry aServiceRegistry) throws Exception {
        aServiceRegistry.registerService(IConfigFileReader.class, this);
    }

    @Override
    public void deactivate(final @NotNull IServiceRegistry aServiceRegistry) throws Exception {
        aServiceRegistry.deregisterService(this);
    }

    //
    //
    // IConfigFileReader
    //
    //

    @Override
    public void readConfigFiles(final @NotNull Path aPath, final @NotNull IConfigValueHandler aValueHandler) throws IOException {
        // Only direct entries are visited, not subdirectories. try-with-resources closes the
        // directory stream even if a handler call throws.
        try (final Stream<Path> list = Files.list(aPath)) {
            // Files are handled in name order. With overwrite on, a later file wins for a key that
            // an earlier file set in the same node.
            list.sorted(new CPathComparator())
                .forEach(path -> readFile(path, aValueHandler));
        }
    }

    private void readFile(final @NotNull Path aPath,
                          final @NotNull IConfigValueHandler aValueHandler) {
        final File file = aPath.toFile();
        String name = file.getName();
        final String lowerName = name.toLowerCase();

        // The extension test ignores case, so "a.CFG" is read too, while the stored path and node
        // name keep the original case.
        if (lowerName.endsWith(EXT)) { // only cfg-files
            // There is no duplicate check, so reading the same directory again adds the same path
            // again.
            mConfigFileList.add(aPath); // remember all config files ( case sensitive, sorted )

            // First read all key-value pairs from the file
            final CStringProperties properties = CUtilPropertyReader.readStringProperties(file);

            name = name.substring(0, name.length() - EXT_LENGTH);

            // Get node name, try to remove from map and default to 'name'
            String nodePath = properties.remove("preference.node.name");

            // A missing or empty node name falls back to the file name without extension, e.g.
            // "net.cfg" gives node "net".
            if (CUtilString.isEmpty(nodePath)) {
                nodePath = name;
            }

            // remember the file the node was read from
            mDependencies.getNodeStringProperties().set("configuration.file." + nodePath, aPath.toString());

            // get preferences node
            final Preferences pref = aValueHandler.getPreferences(nodePath);

            // Clear node first, try to read from map, remove & default to 'false'
            String s = properties.remove("preference.node.clear.first");
            final boolean clearNodeFirst = CUtilBoolean.fromString(s, false);

            // This runs before any key is handled, so after clearing, every key of the file is
            // written even when overwrite is off.
            if (clearNodeFirst) {
                aValueHandler.removeAllKeysFromPreferenceNode(pref);
            }

            // get default overwrite state of preference keys, try to remove & default to 'true'
            s = properties.remove("preference.key.overwrite.existing");
            final boolean overwrite = CUtilBoolean.fromString(s, true);

            // get key/value list and handle each entry
            final Iterable<String> keys = properties.getKeys();

            // The three "preference.*" control keys were removed above, so they never reach the
            // handler as settings.
            for (final String key : keys) {
                final String value = properties.get(key);

                // With overwrite off, a key is written only if the node has no value for it yet.
                if (!overwrite) { // check if key already exists, if so - nothing to do
                    final String oldValue = pref.get(key, null);

                    if (oldValue == null) {
                        aValueHandler.handleProperty(nodePath, key, value);
                    }
                    // else: keep oldValue
                } else {
                    // always overwrite
                    aValueHandler.handleProperty(nodePath, key, value);
                }
            }
        }
    }

    @Override
    public @NotNull List<Path> getConfigFiles() {
        // Returns a copy, so callers cannot change the reader's list.
        return new ArrayList<>(mConfigFileList);
    }

    @Override
    public void notifyFileDeleted(final @NotNull Path aPath) {
        // Removes only the first entry equal to aPath.
        mConfigFileList.remove(aPath);
    }
}
