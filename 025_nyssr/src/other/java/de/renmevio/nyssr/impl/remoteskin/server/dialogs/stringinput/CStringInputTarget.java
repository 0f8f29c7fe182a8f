/*
 * A message target that acts as the caller's handle on one string-input dialog. Its setters only
 * write into the model it shares with the UI, and getText reads the entered text back from that
 * model. showDialog starts the UI and then registers the target. The registry's start message then
 * reaches asyncStartTarget, which mounts the dialog through the model's UI.
 */
package de.renmevio.nyssr.impl.remoteskin.server.dialogs.stringinput;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.remoteskin.server.dialogs.IStringInputDialog;
import de.renmevio.nyssr.remoteskin.server.listeners.IStringInputDialogListener;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.ITargetRegistry;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;

import java.awt.Color;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CStringInputTarget
extends CTarget
implements IStringInputDialog {

    /**
     * Shared with the UI. Values written here before showDialog are the ones the UI reads when it
     * starts.
     */
    private final CStringInputModel mModel;
    private final ITargetRegistry mTargetRegistry;

    public CStringInputTarget(@NotNull final CStringInputModel aModel,
                              @NotNull final ITargetRegistry aTargetRegistry) {
        mModel = aModel;
        mTargetRegistry = aTargetRegistry;
        // The handler is added in the constructor, so it is in place before showDialog registers
        // the target and the start message can arrive.
        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
    }

    private boolean asyncStartTarget(@NotNull final CEnvelope aEnvelope,
                                     @NotNull final CRecord aRecord) {
        // Only the start request is handled. For an answer envelope the method returns false, so
        // that envelope is not reported as handled here.
        if (!aEnvelope.isAnswer()) {
            // getUi is non-null because the factory calls setUi before it returns the target.
            mModel.getUi().mountDialog();
            aEnvelope.setResultSuccess();
            return true;
        }
        return false;
    }

    @Override // IStringInputDialog
    public void setTitle(final @NotNull String aTitle) { mModel.setTitle(aTitle); }

    @Override // IStringInputDialog
    public void setMessage(@NotNull String aMessage) {
        mModel.setMessage(aMessage);
    }

    @Override // IStringInputDialog
    public void setInitialInputValue(@NotNull String aValue) {
        mModel.setInitialInputValue(aValue);
    }

    @Override // IStringInputDialog
    public void setParent(@Nullable CWidgetId aParent) {
        mModel.setParent(aParent);
    }

    /**
     * Set the title, message, colours and listeners before this call, because the UI takes its
     * values from the model. The target is registered only after the UI has started, so its start
     * message mounts a dialog whose context and widget ids are set.
     */
    @Override // IStringInputDialog
    public void showDialog() throws CException {
        mModel.getUi().start();
        mTargetRegistry.registerTarget(this);
    }

    @Override // IStringInputDialog
    public void setBackgroundColor(@NotNull Color aBackgroundColor) {
        mModel.setBackgroundColor(aBackgroundColor);
    }

    @Override // IStringInputDialog
    public void setForegroundColor(@NotNull Color aForegroundColor) {
        mModel.setForegroundColor(aForegroundColor);
    }

    @Override // IStringInputDialog
    public @NotNull String getText() {
        // Returns the empty string, the model's initial value, until the model's entered text has
        // been set.
        return mModel.getEnteredText();
    }

    @Override // IStringInputDialog
    public void setListeners(@NotNull List<IStringInputDialogListener> aListeners) {
        // The model keeps the given list itself, so a later addListener appends to this same list.
        mModel.setListeners(aListeners);
    }

    @Override // IStringInputDialog
    public void addListener(@NotNull IStringInputDialogListener aListener) {
        // Appends to whatever list the model holds now. After setListeners, that is the caller's
        // list.
        mModel.getListeners().add(aListener);
    }
}
