/*
 * Mutable state for one string-input dialog, shared by its target and its UI. It holds
 * back-references to both, the server context, the display texts, the colours, the parent widget
 * id, the entered text, the okay-button flag and the listeners. The factory sets the target and
 * the UI right after construction, so their getters return null only before that. Setters store
 * values as given and do no checks or copying.
 */
package de.renmevio.nyssr.impl.remoteskin.server.dialogs.stringinput;

import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.remoteskin.server.context.IRemoteSkinServerContext;
import de.renmevio.nyssr.remoteskin.server.listeners.IStringInputDialogListener;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CStringInputModel {

    /**
     * The only field fixed at construction. The target and the UI are set afterwards by the
     * factory.
     */
    private final IRemoteSkinServerContext mRemoteSkinServerContext;
    private CStringInputTarget mTarget;
    private CStringInputUi mUi;
    /**
     * Defaults for title and message that apply when the caller sets none before showDialog.
     */
    private String mTitle = "Text Input";
    private String mMessage = "Please enter a text";
    /**
     * Empty unless setInitialInputValue is called.
     */
    private String mInitialInputValue = "";
    /**
     * Starts empty, so getText on the target returns the empty string before a value is set here.
     */
    private String mEnteredText = "";
    /**
     * Null means no parent was given.
     */
    private CWidgetId mParent;
    /**
     * Starts enabled. It changes only through setButtonOkayEnabled.
     */
    private boolean mButtonOkayEnabled = true;
    /**
     * The colours have no default and stay null until their setters run.
     */
    private Color mBackgroundColor;
    private Color mForegroundColor;
    /**
     * A fresh list for each model. setListeners replaces it with the caller's list object itself,
     * and later additions go into that list.
     */
    private List<IStringInputDialogListener> mListeners = new ArrayList<>();

    CStringInputModel(@NotNull IRemoteSkinServerContext aRemoteSkinServerContext) {
        mRemoteSkinServerContext = aRemoteSkinServerContext;
    }

    @NotNull
    CStringInputTarget getTarget() {
        return mTarget;
    }

    void setTarget(@NotNull CStringInputTarget aTarget) {
        mTarget = aTarget;
    }

    @NotNull
    IRemoteSkinServerContext getRemoteSkinServerContext() {
        return mRemoteSkinServerContext;
    }

    @NotNull
    CStringInputUi getUi() {
        return mUi;
    }

    void setUi(@NotNull CStringInputUi aUi) {
        mUi = aUi;
    }

    @NotNull
    String getTitle() {
        return mTitle;
    }

    void setTitle(@NotNull String aTitle) {
        mTitle = aTitle;
    }

    @NotNull
    String getMessage() {
        return mMessage;
    }

    void setMessage(@NotNull String aMessage) {
        mMessage = aMessage;
    }

    @NotNull
    String getInitialInputValue() {
        return mInitialInputValue;
    }

    void setInitialInputValue(@NotNull String aInitialInputValue) {
        mInitialInputValue = aInitialInputValue;
    }

    @Nullable
    public CWidgetId getParent() {
        return mParent;
    }

    public void setParent(@Nullable CWidgetId aParent) {
        mParent = aParent;
    }

    @NotNull
    public String getEnteredText() {
        return mEnteredText;
    }

    public void setEnteredText(@NotNull String aEnteredText) {
        mEnteredText = aEnteredText;
    }

    public boolean isButtonOkayEnabled() {
        return mButtonOkayEnabled;
    }

    public void setButtonOkayEnabled(boolean aButtonOkayEnabled) {
        mButtonOkayEnabled = aButtonOkayEnabled;
    }

    public void setBackgroundColor(@NotNull final Color aBackgroundColor) {
        mBackgroundColor = aBackgroundColor;
    }

    @NotNull
    public Color getBackgroundColor() {
        return mBackgroundColor;
    }

    public void setForegroundColor(@NotNull Color aForegroundColor) {
        mForegroundColor = aForegroundColor;
    }

    @NotNull
    public Color getForegroundColor() {
        return mForegroundColor;
    }

    public void setListeners(@NotNull List<IStringInputDialogListener> aListeners) {
        mListeners = aListeners;
    }

    @NotNull
    public List<IStringInputDialogListener> getListeners() {
        return mListeners;
    }
}
