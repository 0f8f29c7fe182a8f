/*
 * Exposes a node's kernel configuration: its identity (instance id, license, node address, type of
 * node), its base, configuration, storage and library paths, its start time, and access to
 * java.util.prefs preferences. Callers get a Preferences node per file node name and can turn it
 * into string properties through readProperties, which, like getConfigurationNames, declares
 * BackingStoreException for failures of the preference backing store. completeAddress fills in
 * node and segment id when the given target address has none.
 */
package de.renmevio.nyssr.kernel.configuration;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.util.properties.CStringProperties;
import de.renmevio.nyssr.util.version.CVersion;

import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.Collection;
import java.util.UUID;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IKernelConfiguration
{
    @NotNull Path getBasePath();

    /**
     * Reading configuration names can fail in the preferences backing store, hence the checked
     * BackingStoreException.
     */
    @NotNull Collection<String> getConfigurationNames() throws BackingStoreException;

    @NotNull String getDescription();

    @NotNull Path getConfigurationPath();

    @NotNull UUID getInstanceId();

    @NotNull CVersion getKernelVersion();

    @NotNull UUID getLicense();

    @NotNull String getName();

    @NotNull CNodeAddress getNodeAddress();

    @NotNull Preferences getPreferences(@NotNull String aFileNodeName);

    @NotNull CStringProperties getSystemProperties(@NotNull String aFileNodeName);

    @NotNull CStringProperties getUserProperties(@NotNull String aFileNodeName);

    @NotNull LocalDateTime getStartTime();

    /**
     * This is the only nullable path getter, so callers must handle a node without a storage path.
     */
    @Nullable Path getStoragePath();

    @NotNull Preferences getUserRoot();

    @NotNull String getVendor();

    /** Read the properties of the given preferences. */
    @NotNull CStringProperties readProperties(final @NotNull Preferences aPreference) throws BackingStoreException;

    /** Directory of the libraries. */
    Path getPathOfLibraries();

    /** Type of node, see ETypeOfNode. */
    @NotNull ETypeOfNode getTypeOfNode();

    /** complete given address with node and segment id when it's empty */
    @NotNull CTargetAddress completeAddress(final @NotNull CTargetAddress aTargetAddress);
}
