/*
 * Holds the per-dialog state of one preset target. Its fixed parts are set once in the
 * constructor: the dependencies, the owning target, the node address of the app store, an optional
 * address for displaying messages and the dialog DTO. Its mutable parts are the selected and
 * processed property keys, the processed preset, a clipboard preset and a flag that can only be
 * switched on. Preset lookup and selection are delegated to an internal CPresetList, the target
 * registry to the preset target and the server context to the DTO.
 */
package de.renmevio.nyssr.impl.dialog.preset;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.remoteskin.server.context.IRemoteSkinServerContext;
import de.renmevio.nyssr.remoteskin.server.dialog.CDialogDto;
import de.renmevio.nyssr.target.registry.ITargetRegistry;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPresetModel {

    private final IDialogPresetDependencies mDependencies;
    private final CPresetTarget mPresetTarget;
    /**
     * Starts empty for each model. Callers fill it through getPresetList.
     */
    private final CPresetList mPresetList = new CPresetList();
    private final CNodeAddress mNodeAddressOfAppStore;
    /**
     * May be null, because the constructor accepts a null address.
     */
    private final CTargetAddress mAddressForDisplayingMessages;
    private final CDialogDto mDialogDto;

    /**
     * Both keys start as null and are changed only through their setters.
     */
    private String mSelectedPropertyKey = null;
    private String mProcessedPropertyKey = null;
    /**
     * Null until setProcessedPreset is first called, even though that setter takes a non-null
     * value.
     */
    private CPreset mProcessedPreset = null;
    /**
     * Only setWs600Loaded changes this field, and only to true, so once set it stays set for the
     * life of the model.
     */
    private boolean mWs600Loaded = false;
    /**
     * Null until a preset is placed here. setClipBoardPreset(null) empties it again.
     */
    private CPreset mClipBoardPreset = null;

    public CPresetModel(@NotNull IDialogPresetDependencies aDependencies, @NotNull CDialogDto aDialogDto,
                        @NotNull CNodeAddress aNodeAddressOfAppStore, @Nullable CTargetAddress aAddressForDisplayingMessages, @NotNull CPresetTarget aPresetTarget) {
        mDependencies = aDependencies;
        mDialogDto = aDialogDto;
        mNodeAddressOfAppStore = aNodeAddressOfAppStore;
        mAddressForDisplayingMessages = aAddressForDisplayingMessages;
        mPresetTarget = aPresetTarget;
    }

    @NotNull
    public IDialogPresetDependencies getDependencies() {
        return mDependencies;
    }

    @NotNull
    public CPresetTarget getPresetTarget() {
        return mPresetTarget;
    }

    public String getSelectedPropertyKey() {
        return mSelectedPropertyKey;
    }

    public void setSelectedPropertyKey(String aSelectedPropertyKey) {
        mSelectedPropertyKey = aSelectedPropertyKey;
    }

    public String getProcessedPropertyKey() {
        return mProcessedPropertyKey;
    }

    public void setProcessedPropertyKey(String aProcessedPropertyKey) {
        mProcessedPropertyKey = aProcessedPropertyKey;
    }

    public CPreset getProcessedPreset() {
        return mProcessedPreset;
    }

    public void setProcessedPreset(@NotNull CPreset aProcessedPreset) {
        mProcessedPreset = aProcessedPreset;
    }

    /**
     * Returns null for a null name or for a name that has no preset in the list.
     */
    @Nullable
    public CPreset getPreset(String aPresetName) {
        return mPresetList.get(aPresetName);
    }

    @Nullable
    public String getNameOfSelectedPreset() {
        return mPresetList.getNameOfSelectedPreset();
    }

    /**
     * The name is not checked against the list, so getPreset for it may still return null.
     */
    void setSelectedPreset(@NotNull String aName) {
        mPresetList.setSelected(aName);
    }

    CPresetList getPresetList() {
        return mPresetList;
    }

    public ITargetRegistry getTargetRegistry() {
        // Read from the preset target on every call rather than stored here.
        return mPresetTarget.getTargetRegistry();
    }

    public void setWs600Loaded() {
        mWs600Loaded = true;
    }

    public boolean isWs600Loaded() {
        return mWs600Loaded;
    }

    @NotNull
    public CNodeAddress getNodeAddressOfAppStore() {
        return mNodeAddressOfAppStore;
    }

    public IRemoteSkinServerContext getServerContext() {
        // Fetched from the dialog DTO each time, so it reflects whatever context the DTO holds.
        return mDialogDto.getServerContext();
    }

    @Nullable
    CPreset getClipBoardPreset() {
        return mClipBoardPreset;
    }

    void setClipBoardPreset(@Nullable CPreset aClipBoardPreset) {
        mClipBoardPreset = aClipBoardPreset;
    }

    @Nullable
    CTargetAddress getAddressForDisplayingMessages() {
        return mAddressForDisplayingMessages;
    }

    public CDialogDto getDialogDto() {
        return mDialogDto;
    }
}
