/*
 * Sends commands to one remote web skin, each telling its page to change widgets, CSS classes,
 * style sheets, scripts, values, focus or dialogs. Every public method follows the same path: it
 * builds a fresh envelope addressed to the single remote skin address, creates a record of the
 * matching record class, fills its fields through that class's static setters, and hands both to
 * the target's sendNotification. The only shared state is the target and address fixed at
 * construction, so the methods can be called in any order. Nothing is returned, and a failed send
 * surfaces as the CException from sendNotification.
 */
package de.renmevio.nyssr.remoteskin.web.protocol;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.remoteskin.web.protocol.records.CRecordWebAddClassesToElement;
import de.renmevio.nyssr.remoteskin.web.protocol.records.CRecordWebAddScript;
import de.renmevio.nyssr.remoteskin.web.protocol.records.CRecordWebAddStyleSheet;
import de.renmevio.nyssr.remoteskin.web.protocol.records.CRecordWebAddTableRowListener;
import de.renmevio.nyssr.remoteskin.web.protocol.records.CRecordWebAlert;
import de.renmevio.nyssr.remoteskin.web.protocol.records.CRecordWebDeregisterWidgetOwner;
import de.renmevio.nyssr.remoteskin.web.protocol.records.CRecordWebListenOnClick1;
import de.renmevio.nyssr.remoteskin.web.protocol.records.CRecordWebListenOnClick2;
import de.renmevio.nyssr.remoteskin.web.protocol.records.CRecordWebLoadImage;
import de.renmevio.nyssr.remoteskin.web.protocol.records.CRecordWebOpenNewTab;
import de.renmevio.nyssr.remoteskin.web.protocol.records.CRecordWebRegisterWidgetOwner;
import de.renmevio.nyssr.remoteskin.web.protocol.records.CRecordWebRemoveClassesFromElement;
import de.renmevio.nyssr.remoteskin.web.protocol.records.CRecordWebRemoveElement;
import de.renmevio.nyssr.remoteskin.web.protocol.records.CRecordWebRemoveScript;
import de.renmevio.nyssr.remoteskin.web.protocol.records.CRecordWebRemoveStyleSheet;
import de.renmevio.nyssr.remoteskin.web.protocol.records.CRecordWebSetFocus;
import de.renmevio.nyssr.remoteskin.web.protocol.records.CRecordWebSetInnerHtml;
import de.renmevio.nyssr.remoteskin.web.protocol.records.CRecordWebSetStylesForElements;
import de.renmevio.nyssr.remoteskin.web.protocol.records.CRecordWebSetValue;
import de.renmevio.nyssr.remoteskin.web.protocol.records.CRecordWebShowModal;
import de.renmevio.nyssr.remoteskin.web.protocol.records.CRecordWebUikitAlert;
import de.renmevio.nyssr.target.ITarget;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.properties.CStringProperties;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CWebApi {
    /**
     * Sender for every record this class builds; all traffic goes out through its
     * sendNotification.
     */
    private final ITarget mTarget;
    /**
     * Sole destination of every method here; each envelope is built with forSingleTarget on this
     * address.
     */
    private final CTargetAddress mRemoteSkinAddress;

    /**
     * Both references are stored as given, without checks, and never reassigned, so one instance
     * always talks to the same skin through the same target.
     */
    public CWebApi(@NotNull ITarget aTarget, @NotNull CTargetAddress aRemoteSkinAddress) {
        mTarget = aTarget;
        mRemoteSkinAddress = aRemoteSkinAddress;
    }

    public void registerWidgets(String @NotNull ... aWidgetIds) throws CException {
        // An empty id list sends nothing at all, so registerWidgets() with no arguments returns
        // without touching the target; the click-listener methods below have no such guard and
        // send even with empty arrays.
        if (aWidgetIds.length > 0) {
            // A new envelope per call keeps settings such as a session token from leaking into
            // later notifications.
            CEnvelope env = CEnvelope.forSingleTarget(mRemoteSkinAddress);

            CRecord record = CRecordWebRegisterWidgetOwner.create();
            CRecordWebRegisterWidgetOwner.setWidgetIds(record, aWidgetIds);

            mTarget.sendNotification(env, record);
        }
    }

    public void deregisterWidgetOwner() throws CException {
        CEnvelope env = CEnvelope.forSingleTarget(mRemoteSkinAddress);

        // The deregister record has no fields set here; the record type alone carries the request.
        CRecord record = CRecordWebDeregisterWidgetOwner.create();

        mTarget.sendNotification(env, record);
    }

    public void addTableRowListener(@NotNull String aWidgetId) throws CException {
        CEnvelope env = CEnvelope.forSingleTarget(mRemoteSkinAddress);

        CRecord record = CRecordWebAddTableRowListener.create();
        CRecordWebAddTableRowListener.setId(record, aWidgetId);

        mTarget.sendNotification(env, record);
    }

    public void setInnerHtml(@NotNull String aWidgetId, @NotNull String aText) throws CException {
        CEnvelope env = CEnvelope.forSingleTarget(mRemoteSkinAddress);

        CRecord record = CRecordWebSetInnerHtml.create();
        CRecordWebSetInnerHtml.setId(record, aWidgetId);
        CRecordWebSetInnerHtml.setHtml(record, aText);

        mTarget.sendNotification(env, record);
    }

    /**
     * One record carries both the single id and the widget id array; an empty widget id array is
     * still sent.
     */
    public void addClickListener1(@NotNull String aId, @NotNull String... aWidgetIds) throws CException {
        CEnvelope env = CEnvelope.forSingleTarget(mRemoteSkinAddress);

        CRecord record = CRecordWebListenOnClick1.create();
        CRecordWebListenOnClick1.setId(record, aId);
        CRecordWebListenOnClick1.setWidgetIds(record, aWidgetIds);

        mTarget.sendNotification(env, record);
    }

    /**
     * All ids travel together in one record rather than one notification per id.
     */
    public void addClickListener2(@NotNull String... aIds) throws CException {
        CEnvelope env = CEnvelope.forSingleTarget(mRemoteSkinAddress);

        CRecord record = CRecordWebListenOnClick2.create();
        CRecordWebListenOnClick2.setIds(record, aIds);

        mTarget.sendNotification(env, record);
    }

    public void openNewTab(boolean aSameUrl, @Nullable String aUrl, @Nullable CStringProperties aProperties, byte[] aSessionToken) throws CException {
        CEnvelope env = CEnvelope.forSingleTarget(mRemoteSkinAddress);
        // the web socket turns the token into the "sessionToken" parameter of the new tab
        env.setSessionToken(aSessionToken);

        // The same-url flag is always written, while url and parameters below are optional fields.
        CRecord record = CRecordWebOpenNewTab.create();
        CRecordWebOpenNewTab.setSameUrl(record, aSameUrl);

        // The url is written only when CUtilString.isValid accepts it; otherwise the record
        // carries no url field at all.
        if (CUtilString.isValid(aUrl)) {
            CRecordWebOpenNewTab.setUrl(record, aUrl);
        }

        // Null and empty properties are treated alike, so in both cases the record has no
        // parameter field and the receiver cannot tell them apart.
        if (aProperties != null && !aProperties.isEmpty()) {
            CRecordWebOpenNewTab.setParameter(record, aProperties);
        }

        mTarget.sendNotification(env, record);
    }

    public void addClassToElement(@NotNull String aSelector, @NotNull String aClass) throws CException {
        CEnvelope env = CEnvelope.forSingleTarget(mRemoteSkinAddress);

        // The single-class variant uses the same record type as addClassesToElement, filling it
        // through setClass instead of setClasses.
        CRecord record = CRecordWebAddClassesToElement.create();
        CRecordWebAddClassesToElement.setSelector(record, aSelector);
        CRecordWebAddClassesToElement.setClass(record, aClass);

        mTarget.sendNotification(env, record);
    }

    public void addClassesToElement(@NotNull String aSelector, @NotNull Collection<String> aClasses) throws CException {
        CEnvelope env = CEnvelope.forSingleTarget(mRemoteSkinAddress);

        CRecord record = CRecordWebAddClassesToElement.create();
        CRecordWebAddClassesToElement.setSelector(record, aSelector);
        // toArray with a zero-length array yields a String array sized to the collection; an empty
        // collection gives an empty array and the record is still sent.
        CRecordWebAddClassesToElement.setClasses(record, aClasses.toArray(new String[0]));

        mTarget.sendNotification(env, record);
    }

    public void removeClassFromElement(@NotNull String aSelector, @NotNull String aClass) throws CException {
        CEnvelope env = CEnvelope.forSingleTarget(mRemoteSkinAddress);

        // Mirrors addClassToElement, using the remove record type with a single class.
        CRecord record = CRecordWebRemoveClassesFromElement.create();
        CRecordWebRemoveClassesFromElement.setSelector(record, aSelector);
        CRecordWebRemoveClassesFromElement.setClass(record, aClass);

        mTarget.sendNotification(env, record);
    }

    public void removeClassesFromElement(@NotNull String aSelector, @NotNull Collection<String> aClasses) throws CException {
        CEnvelope env = CEnvelope.forSingleTarget(mRemoteSkinAddress);

        CRecord record = CRecordWebRemoveClassesFromElement.create();
        CRecordWebRemoveClassesFromElement.setSelector(record, aSelector);
        // Same conversion as in addClassesToElement; for example a two-element collection becomes
        // a two-element array in iteration order.
        CRecordWebRemoveClassesFromElement.setClasses(record, aClasses.toArray(new String[0]));

        mTarget.sendNotification(env, record);
    }

    public void showModal(@NotNull String aId) throws CException {
        CEnvelope env = CEnvelope.forSingleTarget(mRemoteSkinAddress);

        CRecord record = CRecordWebShowModal.create();
        CRecordWebShowModal.setId(record, aId);

        mTarget.sendNotification(env, record);
    }

    public void addCss(@NotNull String aStyleSheetId, @NotNull String aCss) throws CException {
        CEnvelope env = CEnvelope.forSingleTarget(mRemoteSkinAddress);

        CRecord record = CRecordWebAddStyleSheet.create();
        // The style sheet id is the handle that removeCss later passes, so the same id must be
        // used for both calls.
        CRecordWebAddStyleSheet.setId(record, aStyleSheetId);
        CRecordWebAddStyleSheet.setContent(record, aCss);

        mTarget.sendNotification(env, record);
    }

    public void removeCss(@NotNull String aId) throws CException {
        CEnvelope env = CEnvelope.forSingleTarget(mRemoteSkinAddress);

        CRecord record = CRecordWebRemoveStyleSheet.create();
        // Only the id is sent, so it has to match the id given to addCss earlier.
        CRecordWebRemoveStyleSheet.setId(record, aId);

        mTarget.sendNotification(env, record);
    }

    public void setValue(@NotNull String aId, @NotNull String aValue) throws CException {
        CEnvelope env = CEnvelope.forSingleTarget(mRemoteSkinAddress);

        CRecord record = CRecordWebSetValue.create();
        // Id and value are both required here; no null or empty check is made before they are
        // written.
        CRecordWebSetValue.setId(record, aId);
        CRecordWebSetValue.setValue(record, aValue);

        mTarget.sendNotification(env, record);
    }

    public void removeElement(@NotNull String aId) throws CException {
        CEnvelope env = CEnvelope.forSingleTarget(mRemoteSkinAddress);

        CRecord record = CRecordWebRemoveElement.create();
        CRecordWebRemoveElement.setId(record, aId);

        mTarget.sendNotification(env, record);
    }

    public void alert(@NotNull String aMessage) throws CException {
        CEnvelope env = CEnvelope.forSingleTarget(mRemoteSkinAddress);

        CRecord record = CRecordWebAlert.create();
        CRecordWebAlert.setMessage(record, aMessage);

        mTarget.sendNotification(env, record);
    }

    /**
     * The options are passed straight to setOptions even when null, unlike openNewTab, which
     * leaves its properties field unset when null or empty.
     */
    public void uikitAlert(@NotNull String aMessage, @Nullable CStringProperties aOptions) throws CException {
        CEnvelope env = CEnvelope.forSingleTarget(mRemoteSkinAddress);

        CRecord record = CRecordWebUikitAlert.create();
        CRecordWebUikitAlert.setMessage(record, aMessage);
        CRecordWebUikitAlert.setOptions(record, aOptions);

        mTarget.sendNotification(env, record);
    }

    public void setStylesForElements(@NotNull String aSelector, @NotNull CStringProperties aStyles) throws CException {
        CEnvelope env = CEnvelope.forSingleTarget(mRemoteSkinAddress);

        CRecord record = CRecordWebSetStylesForElements.create();
        CRecordWebSetStylesForElements.setSelector(record, aSelector);
        // The whole property set is written as one field, so every style reaches the page in a
        // single notification.
        CRecordWebSetStylesForElements.setStyles(record, aStyles);

        mTarget.sendNotification(env, record);
    }

    public void loadImage(@NotNull String aRelativePath, @NotNull String aElementId) throws CException {
        CEnvelope env = CEnvelope.forSingleTarget(mRemoteSkinAddress);

        CRecord record = CRecordWebLoadImage.create();
        // The path and the element id travel together in one record; neither is checked here
        // before sending.
        CRecordWebLoadImage.setRelativePath(record, aRelativePath);
        CRecordWebLoadImage.setElementId(record, aElementId);

        mTarget.sendNotification(env, record);
    }

    public void addScript(@NotNull String aId, @Nullable String aContent, @Nullable String aSource) throws CException {
        // Passing null for the onload name means the record gets no onload field, exactly as if
        // the four-argument form were called with null.
        addScript(aId, aContent, aSource, null);
    }

    /**
     * aOnLoad names a browser function that is called once the script from aSource has loaded.
     */
    public void addScript(@NotNull String aId, @Nullable String aContent, @Nullable String aSource, @Nullable String aOnLoad) throws CException {
        // Every optional argument is checked for null on its own, so any mix of content, source
        // and onload may be sent; with all three null the record carries only the id.
        CEnvelope env = CEnvelope.forSingleTarget(mRemoteSkinAddress);

        CRecord record = CRecordWebAddScript.create();
        CRecordWebAddScript.setId(record, aId);

        // Only null is filtered, so an empty content string is still written, unlike the url check
        // in openNewTab.
        if (aContent != null) {
            CRecordWebAddScript.setContent(record, aContent);
        }

        if (aSource != null) {
            CRecordWebAddScript.setSrc(record, aSource);
        }

        // The onload name is written independently of aSource, so it is sent even when no source
        // was given.
        if (aOnLoad != null) {
            CRecordWebAddScript.setOnLoad(record, aOnLoad);
        }

        mTarget.sendNotification(env, record);
    }

    public void setFocus(@NotNull String aId) throws CException {
        CEnvelope env = CEnvelope.forSingleTarget(mRemoteSkinAddress);

        CRecord record = CRecordWebSetFocus.create();
        // Like the other single-id commands, this sends only the id and leaves finding the element
        // to the receiver.
        CRecordWebSetFocus.setId(record, aId);

        mTarget.sendNotification(env, record);
    }

    public void removeScript(@NotNull String aId) throws CException {
        CEnvelope env = CEnvelope.forSingleTarget(mRemoteSkinAddress);

        CRecord record = CRecordWebRemoveScript.create();
        // The id must match the one given to addScript for the script to be matched on the page.
        CRecordWebRemoveScript.setId(record, aId);

        mTarget.sendNotification(env, record);
    }
}
