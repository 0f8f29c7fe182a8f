/*
 * Holds what the registry keeps under one TID: the address, the bound target and queue, and
 * messages that arrived before any target was bound. Messages are parked with addPendingMessage,
 * register binds a target and queue once, and processPendingMessages then hands the parked
 * messages to the target's handleMessage and drops the list. deregister unbinds the pair so the
 * entry looks unbound again.
 */
package de.renmevio.nyssr.impl.target.registry;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.message.CMessage;
import de.renmevio.nyssr.message.queue.IMessageQueue;
import de.renmevio.nyssr.target.ITarget;

import java.time.Instant;
import java.util.LinkedList;
import java.util.List;

final class CTargetEntry {

    private static final ILogger LOG = CLoggerFactory.getLogger(CTargetEntry.class);

    /**
     * Fixed at construction; toString prints it and the debug log uses its TID.
     */
    private final CTargetAddress mAddress;
    /**
     * Created on the first pending message and set back to null once the messages are delivered;
     * it is read and changed only while synchronized on this entry.
     */
    private List<CMessage> mPendingMessages = null;
    private IMessageQueue mQueue = null;
    private ITarget mTarget = null;



    /**
     * Set the address on creation.
     * Target and queue are set later by register().
     */
    CTargetEntry(CTargetAddress aAddress) {
        mAddress = aAddress;
    }


    void addPendingMessage(CMessage aMessage) {
        synchronized (this) {
            if (mPendingMessages == null) {
                 mPendingMessages = new LinkedList<CMessage>();
            }

            mPendingMessages.add(aMessage);
            CEnvelope env = aMessage.getEnvelope();

            // Block the message and stamp its delivery time.
            env.setBlocked(true);
            env.setTimeDeliver(Instant.now());

            if (LOG.isDebugEnabled()) {
                LOG.debug("Target unknown, set message to pending for some seconds: TID={}, MID={}",
                    mAddress.getTID(), aMessage.getRecord().getId());
            }
        }
    }


    void deregister() {
        // Clears only when both target and queue are set, so a half-set entry stays as it is;
        // register accepts a new pair only once both are null again.
        if ((mTarget != null) && (mQueue != null)) {
            mTarget = null;
            mQueue = null;
        }
    }


    IMessageQueue getQueue() {
        return mQueue;
    }


    ITarget getTarget() {
        return mTarget;
    }


    void processPendingMessages() {
        // Checked before taking the lock; without a bound target the parked messages stay in place
        // for a later call.
        if ((mTarget == null) || (mQueue == null)) {
            return; // Pending messages cannot be handled without a registered target.
        }

        synchronized (this) {
            if (mPendingMessages != null) {
                for (CMessage msg : mPendingMessages) {
                    if (LOG.isTraceEnabled()) {
                        LOG.trace("Send pending message {}.", msg);
                    }

                    try {
                        // Delivery runs directly on the caller's thread, not through the queue; a
                        // message that throws is logged and the remaining messages are still
                        // delivered.
                        mTarget.handleMessage(msg);
                    } catch (Exception e) {
                        LOG.error(e);
                    }
                }

                mPendingMessages.clear();
                mPendingMessages = null;
            }
        }
    }


    void register(ITarget aTarget, IMessageQueue aQueue) {
        // Binds only when both arguments are non-null and the entry is still unbound, so a second
        // register on a bound entry is silently ignored.
        if ((aTarget != null) && (aQueue != null) &&
            (mTarget == null) && (mQueue == null)) {
                mQueue = aQueue;
                mTarget = aTarget;
        }
    }


    @Override
    public String toString() {
        // Entries holding only pending messages print this fixed text instead of their address.
        if (mTarget == null) {
            return "Target is null";
        }

        StringBuilder sb = new StringBuilder(100);
        sb.append(mTarget.getClass().getSimpleName());
        sb.append("=");
        sb.append(mAddress.toString());

        if (mQueue != null) {
            sb.append(" Queue=");
            sb.append(mQueue.getDescription());
        }

        return sb.toString();
    }
}
