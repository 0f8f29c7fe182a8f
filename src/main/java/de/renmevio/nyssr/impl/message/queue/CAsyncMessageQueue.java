package de.renmevio.nyssr.impl.message.queue;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CMessage;
import de.renmevio.nyssr.message.IMessageSender;
import de.renmevio.nyssr.message.IPostMan;
import de.renmevio.nyssr.message.queue.IMessageQueue;
import de.renmevio.nyssr.result.CResultCode;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.jetbrains.annotations.NotNull;

/**
 * A queue with its own thread. The thread hands each message to the post man (the namespace),
 * then passes it on if a handler forwarded it, or else sends it back to its sender: an answer if
 * one is wanted, an error otherwise. A handler that answers later blocks the envelope, and the
 * send back skips it.
 */
final class CAsyncMessageQueue implements IMessageQueue, Runnable {
    private static final ILogger LOG = CLoggerFactory.getLogger(CAsyncMessageQueue.class);

    private final IId mId;
    private final String mDescription;
    private final IPostMan mPostMan;
    private final IMessageSender mMessageSender;
    private final BlockingQueue<CMessage> mMessages = new LinkedBlockingQueue<>();
    private final Thread mThread;
    private volatile boolean mRunning = true;

    CAsyncMessageQueue(@NotNull IId aId, @NotNull String aDescription, int aThreadPriority,
            @NotNull IPostMan aPostMan, IMessageSender aMessageSender) {
        mId = aId;
        mDescription = aDescription;
        mPostMan = aPostMan;
        mMessageSender = aMessageSender;
        mThread = new Thread(this, aDescription);
        mThread.setDaemon(true);
        mThread.setPriority(Math.max(Thread.MIN_PRIORITY, Math.min(aThreadPriority, Thread.MAX_PRIORITY)));
    }

    @Override
    public void dismiss() {
        mRunning = false;
        mThread.interrupt();
    }

    @Override
    @NotNull
    public String getDescription() {
        return mDescription;
    }

    @Override
    @NotNull
    public IId getId() {
        return mId;
    }

    @Override
    @NotNull
    public Thread getThread() {
        return mThread;
    }

    @Override
    public int getSize() {
        return mMessages.size();
    }

    @Override
    public void offer(@NotNull CMessage aMessage) {
        if (mRunning) {
            mMessages.offer(aMessage);
        }
    }

    @Override
    public void start() {
        mThread.start();
    }

    @Override
    public void run() {
        while (mRunning) {
            final CMessage msg;
            try {
                msg = mMessages.take();
            } catch (InterruptedException e) {
                break;
            }
            try {
                mPostMan.deliverMessage(msg);
            } catch (Exception e) {
                LOG.error(e, "Error delivering message {}", msg);
                msg.getEnvelope().setResult(CResultCode.EXCEPTION, String.valueOf(e.getMessage()));
            }
            try {
                if (mMessageSender == null) {
                    continue;
                }
                if (msg.getEnvelope().shallForward()) {
                    // a handler passed the message on to another receiver
                    msg.getEnvelope().forwardMessage(null);
                    mMessageSender.send(msg);
                } else {
                    mMessageSender.sendBack(msg);
                }
            } catch (Exception e) {
                LOG.error(e, "Error sending back message {}", msg);
            }
        }
        mMessages.clear();
    }
}
