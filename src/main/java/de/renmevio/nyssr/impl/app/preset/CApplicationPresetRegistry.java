/*
 * Keeps application presets in a concurrent map keyed by preset name and mirrors each one into a
 * Preferences node at "application"/"preset"/<name>, which holds the application id under
 * "application.id" beside the preset's properties. activate must run first: it fetches the kernel
 * configuration and the factory registry, loads each stored preset with a valid id, and only then
 * registers this registry. Methods that change presets update the map and the matching node;
 * addPreset and renamePreset go through saveToDisk, which flushes, while changeProperty and
 * deleteProperty write the node without flushing. deactivate clears only the map, so stored
 * presets are reloaded on the next activate.
 */
package de.renmevio.nyssr.impl.app.preset;

import de.renmevio.nyssr.app.IApplicationDescription;
import de.renmevio.nyssr.app.IApplicationFactory;
import de.renmevio.nyssr.app.IApplicationFactoryRegistry;
import de.renmevio.nyssr.app.IApplicationPreset;
import de.renmevio.nyssr.impl.app.IApplicationPresetRegistry;
import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.CUtilUuid;
import de.renmevio.nyssr.util.properties.CStringProperties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This is the implementation of the PresetRegistry
 * it stores and maintains all Presets and it's properties
 *
 */
final class CApplicationPresetRegistry implements IApplicationPresetRegistry, IService {

    private final static ILogger LOG = CLoggerFactory.getLogger(CApplicationPresetRegistry.class);


    /**
     * Keyed by preset name, so adding a preset under an existing name replaces the earlier entry.
     */
    private final Map<String, CApplicationPreset> mPresets;
    /**
     * This and the kernel configuration stay null until activate, so every public method except
     * the constructor needs activate to have run.
     */
    private IApplicationFactoryRegistry mAppRegistry;
    private IKernelConfiguration mKernelConfiguration;

    /**
     * Adds the Dependencies for the service to a service dependency list
     * @param aDependencyList The Dependency List
     */
    static void addDependencies(@NotNull IServiceDependencyList aDependencyList)
    {
        // Declares the two services that activate looks up, so the starter provides them before
        // activation.
        aDependencyList.add(IApplicationFactoryRegistry.class);
        aDependencyList.add(IKernelConfiguration.class);
    }


    /**
     * Default Constructor
     */
    CApplicationPresetRegistry() {

        mPresets = new ConcurrentHashMap<>();
    }

    @Override
    public void activate(@NotNull IServiceRegistry aServiceRegistry) {
        // Must be assigned before loadPresets, which reads all preference nodes through it.
        mKernelConfiguration = aServiceRegistry.getService(IKernelConfiguration.class);
        mAppRegistry = aServiceRegistry.getService(IApplicationFactoryRegistry.class);

        loadPresets();

        // Registration comes after loading, so the registry is already filled when it is
        // registered.
        aServiceRegistry.registerService(IApplicationPresetRegistry.class, this);
    }

    @Override
    public boolean addPreset(@NotNull String aPresetName, @NotNull UUID aApplicationID, @Nullable CStringProperties aProperties, boolean aCreateDefaultProperties) throws BackingStoreException {

        // A null argument becomes an empty property set; a non-null one is used as is, so the
        // caller's object is changed by the merge below and by later edits.
        CStringProperties sp = aProperties;
        if(sp == null) {
            sp = new CStringProperties();
        }

        if(aCreateDefaultProperties) {
            IApplicationFactory factory = mAppRegistry.getFactory(aApplicationID);
            if(factory == null){
                LOG.warn("Could not save default Properties for Application {}", aApplicationID.toString());
            }
            else{
                IApplicationDescription desc = factory.getApplicationDescription();
                CStringProperties defaultProperties = desc.getDefaultProperties();
                // If no factory is registered for the id, only a warning is logged and the preset
                // is still stored without defaults.
                sp.addMissing(defaultProperties);
            }
        }

        final CApplicationPreset preset = new CApplicationPreset(aPresetName, aApplicationID, sp);
        // The map is updated before saving, so a BackingStoreException from saveToDisk propagates
        // with the preset already in memory; otherwise the result is always true.
        mPresets.put(aPresetName, preset);

        saveToDisk(preset);

        LOG.debug("Application preset {} registered", aPresetName);

        return true;
    }

    @Override
    public void changeProperty(@NotNull String aPresetName, @NotNull String aPropertyKey, @NotNull String aPropertyValue) {
        CApplicationPreset preset = mPresets.get(aPresetName);
        if(preset != null) {
            // Memory is updated first, then the node; no flush follows, so the value is persisted
            // only by a later flush or saveToDisk. An unknown preset name is ignored.
            preset.getProperties().put(aPropertyKey, aPropertyValue);
            Preferences preferences = getPreferences(aPresetName);
            preferences.put(aPropertyKey, aPropertyValue);
        }
    }

    @Override
    public void createProperty(@NotNull String aPresetName, @NotNull String aPropertyKey, @NotNull String aPropertyValue) {
        // Creating and changing a property behave the same.
        changeProperty(aPresetName, aPropertyKey, aPropertyValue);
    }


    @Override
    public void deactivate(@NotNull IServiceRegistry aServiceRegistry) {
        // Only memory is cleared; the stored nodes are kept.
        mPresets.clear();
        aServiceRegistry.deregisterService(this);
    }

    @Override
    public boolean deletePreset(@NotNull String aPresetName) {

        // The entry is removed from memory first, so true is returned even when removing the node
        // fails and is only logged.
        final CApplicationPreset preset = mPresets.remove(aPresetName);
        if(preset != null) {
            try {
                final Preferences preferences = getPreferences(aPresetName);
                preferences.removeNode();
                // flush rewrites every remaining preset, which also persists the removal.
                flush();
            }
            catch (BackingStoreException aE) {
                LOG.error(aE, "Error removing Preset {} from disk", aPresetName);
            }
            return true;
        }

        return false;
    }

    @Override
    public void deleteProperty(@NotNull String aPresetName, @NotNull String aPropertyKey) {
        CApplicationPreset preset = mPresets.get(aPresetName);
        if(preset != null) {

            Preferences preferences = getPreferences(aPresetName);
            // The key is removed from the node without a flush, then from the in-memory
            // properties.
            preferences.remove(aPropertyKey);

            preset.removeProperty(aPropertyKey);
        }
    }

    @NotNull
    private Collection<String> getPreferenceNames() {

        final ArrayList<String> list = new ArrayList<>();

        try {
            // On a read failure the list stays empty, so loadPresets then loads nothing.
            Preferences preferences = mKernelConfiguration.getPreferences("application");
            preferences = preferences.node("preset");

            final String[] strings = preferences.childrenNames();
            list.addAll(Arrays.asList(strings));
        }
        catch (BackingStoreException aE) {
            LOG.error(aE, "Error reading Presets");
        }

        return list;
    }

    /**
     * Resolves application/preset/<name>; Preferences.node creates the node if it does not exist
     * yet.
     */
    private Preferences getPreferences(String aPresetName) {
        Preferences preferences = mKernelConfiguration.getPreferences("application");
        preferences = preferences.node("preset");
        return preferences.node(aPresetName);
    }

    @Override
    public IApplicationPreset getPresetByName(@NotNull String aPresetName) {
        return mPresets.get(aPresetName);
    }

    @Override
    public int getPresetCount() {
        return mPresets.size();
    }

    @Override
    @NotNull
    public Collection<IApplicationPreset> getPresets() {
        // Returns a snapshot list, but the preset objects in it are the live ones held in the map.
        return new ArrayList<>(mPresets.values());
    }

    private void loadPresets() {

        Preferences preferences = mKernelConfiguration.getPreferences("application");
        preferences = preferences.node("preset");


        final Collection<String> presetNames = getPreferenceNames();
        for (String child : presetNames) {
            Preferences node = preferences.node(child);

            // A node whose id does not parse as a valid UUID is skipped and not loaded.
            final String value = node.get("application.id", "");
            final UUID uuid = CUtilUuid.fromString(value);
            if(CUtilUuid.isValid(uuid)) {

                final CStringProperties sp = readProperties(child);
                final CApplicationPreset p = new CApplicationPreset(child, uuid, sp);
                mPresets.put(p.getPresetName(), p);
            }
        }

    }

    private CStringProperties readProperties(String aPresetName) {
        CStringProperties sp;
        try {
            Preferences node = getPreferences(aPresetName);
            // On a read failure the preset gets an empty property set instead of failing the load.
            sp = mKernelConfiguration.readProperties(node);
        }
        catch (BackingStoreException aE) {
            LOG.error(aE, "Error reading Preset Properties");
            sp = new CStringProperties();
        }
        return sp;
    }

    private void removeSavedPreset(String aPresetName) throws BackingStoreException {
        final Preferences presetPreferences = getPreferences(aPresetName);
        presetPreferences.removeNode();
        presetPreferences.flush();
    }

    @Override
    public void renamePreset(@NotNull String aOldPresetName, @NotNull String aNewPresetName) {

        try {
            // The target name is checked before anything is removed, so this failure leaves the
            // map unchanged.
            CApplicationPreset newPreset = mPresets.get(aNewPresetName);
            if(newPreset != null) {
                LOG.error("Error renaming Preset; new Preset {} already exists", aNewPresetName);
                return;
            }

            CApplicationPreset oldPreset = mPresets.remove(aOldPresetName);
            if(oldPreset == null) {
                LOG.error("Error renaming Preset; {} doesn't exist", aOldPresetName);
                return;
            }

            // The renamed preset shares the same properties object as the old one.
            newPreset = new CApplicationPreset(aNewPresetName, oldPreset.getApplicationID(), oldPreset.getProperties());

            mPresets.put(aNewPresetName, newPreset);
            saveToDisk(newPreset);

            // The new node is written and flushed before the old one is removed; an exception at
            // any step is only logged.
            removeSavedPreset(aOldPresetName);
        }
        catch (BackingStoreException aE) {
            LOG.error(aE, "Error during removing Preset {}", aOldPresetName);
        }

    }

    @Override
    public void reset() {

        // Clears memory and removes the whole preset subtree without a flush; a removal failure is
        // ignored.
        mPresets.clear();

         Preferences preferences = mKernelConfiguration.getPreferences("application");
        preferences = preferences.node("preset");

        try {
            preferences.removeNode();
        }
        catch (BackingStoreException aE) {
            //do nothing
        }
    }

    @Override
    public void flush() throws BackingStoreException {
        // Writes every preset in the map; nodes of presets that are no longer in the map are not
        // touched.
        saveToDisk();
    }

    @Override
    public String getBackingStorePath() {
        Preferences preferences = mKernelConfiguration.getPreferences("application");
        preferences = preferences.node("preset");
        // The path of the parent node that holds one child node per preset.
        return preferences.absolutePath();
    }

    private void saveToDisk() throws BackingStoreException {
        for (CApplicationPreset p : mPresets.values()) {
            saveToDisk(p);
        }
    }

    private void saveToDisk(CApplicationPreset aPreset) throws BackingStoreException {

        final String presetName = aPreset.getPresetName();
        final Preferences presetPreferences = getPreferences(presetName);

        // The id is written on every save, which is what loadPresets requires to accept the node.
        presetPreferences.put("application.id", aPreset.getApplicationID().toString());
        CStringProperties sp = aPreset.getProperties();
        if (sp != null) {

            // A copy is used so the checks against the stored values below leave the preset's own
            // properties unchanged.
            CStringProperties newProp = sp.copy();

            CStringProperties oldProp = readProperties(presetName);

            newProp.getDoubles(oldProp, true);

            final CStringProperties work = newProp.getExisting(oldProp, true, false);

            // The derived keys are written first and the copy's keys second, so for a key in both
            // sets the copy's value is the one stored.
            for (String key : work.getKeys()) {
                presetPreferences.put(key, work.get(key));
            }


            for (String key : newProp.getKeys()) {
                presetPreferences.put(key, newProp.get(key));
            }
        }

        // Persists the id and properties written above.
        presetPreferences.flush();
    }
}
