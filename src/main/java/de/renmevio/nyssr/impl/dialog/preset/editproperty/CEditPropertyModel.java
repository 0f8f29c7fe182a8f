/*
 * Holds the state of one edit property dialog: fixed references to the parent preset model, the
 * target, the owner address and the parent widget, plus the key and value being edited. The UI
 * writes key and value on each text change and reads them, the old value and the create flag to
 * decide whether Okay is enabled. The target reads key, value and create flag when the dialog
 * closes.
 */
package de.renmevio.nyssr.impl.dialog.preset.editproperty;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.impl.dialog.preset.CPresetModel;
import de.renmevio.nyssr.remoteskin.server.context.IRemoteSkinServerContext;

import org.jetbrains.annotations.NotNull;

class CEditPropertyModel {
    private final CPresetModel mParentModel;
    private final CEditPropertyTarget mEditPropertyTarget;
    private final CTargetAddress mOwner;
    private final CWidgetId mParent;
    private final String mOldValue;
    private final boolean mCreate;

    private String mKey;
    private String mValue;
    /**
     * enableOkay only touches the widget when its computed result differs from this field, so this
     * starting value decides whether the first call sends anything.
     */
    private boolean mButtonOkayEnabled = true;

    CEditPropertyModel(@NotNull CPresetModel aParentModel,
                       @NotNull CEditPropertyTarget aEditPropertyTarget,
                       @NotNull CTargetAddress aOwner,
                       @NotNull CWidgetId aParent,
                       @NotNull String aKey,
                       @NotNull String aValue,
                       boolean aCreate) {

        mParentModel = aParentModel;
        mEditPropertyTarget = aEditPropertyTarget;
        mOwner = aOwner;
        mParent = aParent;
        mKey = aKey;
        mValue = aValue;
        // The old value is captured once from the initial value, so enableOkay can later tell
        // whether the value was changed.
        mOldValue = aValue;
        mCreate = aCreate;
    }

    @NotNull
    CEditPropertyTarget getTarget() {
        return mEditPropertyTarget;
    }

    @NotNull
    CTargetAddress getOwner() {
        return mOwner;
    }

    @NotNull
    CWidgetId getParent() {
        return mParent;
    }

    @NotNull
    String getKey() {
        return mKey;
    }

    void setKey(String aKey) {
        mKey = aKey;
    }

    @NotNull
    String getValue() {
        return mValue;
    }

    void setValue(String aValue) {
        mValue = aValue;
    }

    @NotNull
    String getOldValue() {
        return mOldValue;
    }

    boolean isCreate() {
        return mCreate;
    }

    public boolean isButtonOkayEnabled() {
        return mButtonOkayEnabled;
    }

    public void setButtonOkayEnabled(boolean aButtonOkayEnabled) {
        mButtonOkayEnabled = aButtonOkayEnabled;
    }

    @NotNull
    IRemoteSkinServerContext getServerContext() {
        // Delegates to the parent preset model, so the dialog shares the parent's server context.
        return mParentModel.getServerContext();
    }

    public CPresetModel getParentModel() {
        return mParentModel;
    }
}
