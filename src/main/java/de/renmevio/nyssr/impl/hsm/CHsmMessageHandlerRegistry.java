/*
 * Keeps the message handlers of one state, keyed by record id, and passes each incoming record to
 * them, tracing every call through a message logger when tracing is on. addMessageHandler appends
 * handlers to the array for an id, or sets a single fallback handler when the id is null or
 * invalid. handleMessage looks up the record's id and runs every handler for it, or the fallback
 * if the id has no entry. It then marks the envelope handled or sets NOT_HANDLED. Each handler
 * call goes through the private handleMessage, which numbers it with a shared counter and logs
 * before and after.
 */
package de.renmevio.nyssr.impl.hsm;

import de.renmevio.nyssr.hsm.IHsm;
import de.renmevio.nyssr.hsm.IHsmMessageHandler;
import de.renmevio.nyssr.hsm.IHsmMessageHandlerRegistry;
import de.renmevio.nyssr.hsm.IHsmState;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.message.logger.IMessageLogger;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.result.CResultCode;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CHsmMessageHandlerRegistry implements IHsmMessageHandlerRegistry {

    /**
     * Handlers for one id run in the order they were added; each add replaces the stored array
     * instead of growing it in place.
     */
    private final Map<IId, IHsmMessageHandler[]> mHandlerMap;
    private final IHsmState mState;
    private final CHsmFactory mFactory;
    private final IHsm mHsm;
    private final IMessageLogger mMessageLogger;
    private final AtomicInteger mMessageNumber;
    /**
     * Used only when a record's id has no entry in the map; it stays null until an add with a null
     * or invalid id, and each such add replaces it.
     */
    private IHsmMessageHandler mNullMessageHandler;
    private boolean mVerbose;

    CHsmMessageHandlerRegistry(final @NotNull CHsmFactory aFactory, final @NotNull IHsm aHsm, final @Nullable IHsmState aState) {
        mMessageNumber = new AtomicInteger(0);
        mNullMessageHandler = null;
        mVerbose = true;

        mFactory = aFactory;
        mHsm = aHsm;
        mState = aState;
        mHandlerMap = new HashMap<>();
        // An HSM with an owner or logger gets its own message logger; otherwise the factory's
        // shared logger is used.
        final Object owner = mHsm.getOwnerOrLogger();
        if (owner == null) {
            mMessageLogger = mFactory.getMessageLogger();
        } else {
            mMessageLogger = mFactory.createMessageLogger(owner);
        }
    }

    @Override
    public final void addMessageHandler(final IId aId, final @NotNull IHsmMessageHandler aHandler) {
        // Null or invalid ids never enter the map; they set the fallback handler instead.
        if (aId == null || !aId.isValid()) {
            mNullMessageHandler = aHandler;
        } else {
            @Nullable IHsmMessageHandler[] h = mHandlerMap.get(aId);
            final IHsmMessageHandler[] newHandler;
            if (h == null) {
                newHandler = new IHsmMessageHandler[1];
                newHandler[0] = aHandler;
            } else {
                // Copies into an array one slot longer, so an existing [h1, h2] becomes [h1, h2,
                // aHandler].
                newHandler = new IHsmMessageHandler[h.length + 1];
                System.arraycopy(h, 0, newHandler, 0, h.length);
                newHandler[newHandler.length - 1] = aHandler;
            }
            mHandlerMap.put(aId, newHandler);
        }
    }

    @Nullable
    private IMessageLogger getLogger(final boolean aIsLogEnabled) {
        final IMessageLogger result;

        // All four conditions must hold; otherwise null is returned and the log helpers skip
        // building any trace text.
        if (mVerbose && aIsLogEnabled && mMessageLogger != null && mMessageLogger.isTraceEnabled()) {
            result = mMessageLogger;
        } else {
            result = null;
        }
        return result;
    }

    @Override
    public final boolean handleMessage(final @NotNull IHsm aHsm, final @NotNull CEnvelope aEnvelope,
                                           final @NotNull CRecord aRecord) throws Exception {
        boolean result = false;
        final IId id = aRecord.getId();
        final @Nullable IHsmMessageHandler[] handler = mHandlerMap.get(id);
        // The fallback runs only when the id has no entry; once an id has handlers, the fallback
        // is never called for it.
        if (handler == null) {
            if (mNullMessageHandler != null) {
                result = handleMessage(mNullMessageHandler, aEnvelope, aRecord);
            } else {
                logNotHandled(aEnvelope, aRecord, mState);
            }
        } else {
            for (final IHsmMessageHandler h : handler) {
                // The non-short-circuit OR runs every handler even after one returns true; results
                // false, true, false give true.
                result |= handleMessage(h, aEnvelope, aRecord);
            }
        }
        if (result) {
            aEnvelope.setHandled(true);
        } else {
            // Reached when no handler returned true, including when there was neither an entry nor
            // a fallback.
            aEnvelope.setResult(CResultCode.NOT_HANDLED, "Not handled.");
        }
        return result;
    }

    private boolean handleMessage(IHsmMessageHandler aHandler, CEnvelope aEnvelope, CRecord aRecord) throws Exception {
        boolean result;
        // The counter is shared by all calls on this registry, starts at 1 and advances even when
        // tracing is off.
        final int no = mMessageNumber.incrementAndGet();
        // The name of the record's id is looked up here and passed to logBefore as the handler
        // name.
        final String text = mFactory.getNameDb().getRecordIdDatabase().getName(aRecord.getId());

        logBefore(text, no, aEnvelope, aRecord);
        // If the handler throws, logAfter is skipped and the exception leaves the public
        // handleMessage before the envelope is marked.
        result = aHandler.handleMessage(mHsm, mState, aEnvelope, aRecord);
        logAfter(aEnvelope, aRecord, result);
        return result;
    }

    @Override
    public final boolean isVerbose() {
        return mVerbose;
    }

    private void logAfter(final @NotNull CEnvelope aEnvelope, final @NotNull CRecord aRecord, final boolean aHadBeenHandled) {
        final IMessageLogger logger = getLogger(aEnvelope.isLogEnabled());
        if (logger != null) {
            final String text = logger.logAfter(aEnvelope, aRecord, aHadBeenHandled);
            logger.getLogger().trace(text);
        }
    }

    private void logBefore(String aHandlerName, int aNo, final @NotNull CEnvelope aEnvelope, final @NotNull CRecord aRecord) {
        final IMessageLogger logger = getLogger(aEnvelope.isLogEnabled());
        if (logger != null) {
            final String beforeText = logger.logBefore(mState, aHandlerName, aEnvelope, aRecord);
            final String messageText = logger.logMessage(aEnvelope, aRecord);
            logger.getLogger().trace("{} ------> {}", beforeText, messageText);
        }
    }

    private void logNotHandled(final @NotNull CEnvelope aEnvelope, final @NotNull CRecord aRecord, final @NotNull IHsmState aState) {
        final IMessageLogger logger = getLogger(aEnvelope.isLogEnabled());
        if (logger != null) {
            final String notHandledText = logger.logNotHandled(mState, aEnvelope, aRecord);
            final String messageText = logger.logMessage(aEnvelope, aRecord);
            logger.getLogger().trace("{} ------> {}", notHandledText, messageText);
        }
    }

    @Override
    public final void removeMessageHandler(IId aMID) {
        // Drops every handler for the id at once; the fallback handler is unaffected.
        mHandlerMap.remove(aMID);
    }

    @Override
    public final void setVerbose(boolean aVerbose) {
        // False suppresses all tracing, whatever the envelope or logger settings.
        this.mVerbose = aVerbose;
    }

}
