/*
 * Wraps one namespace thread and its message queue and tracks the jobs running on it by id. The
 * engine calls startJob to place a job, which registers the job's target on this thread's queue.
 * stopJob, also reached through notifyJobFinished, removes the job, detaches it and sends a
 * finished notification back to the engine, which then refills this thread.
 */
package de.renmevio.nyssr.impl.job;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.job.EJobStatus;
import de.renmevio.nyssr.job.IJob;
import de.renmevio.nyssr.job.IJobThread;
import de.renmevio.nyssr.job.records.CRecordNotifyJobFinished;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.message.queue.IMessageQueue;
import de.renmevio.nyssr.message.queue.IMessageQueueRegistry;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.thread.EThreadPriority;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

public class CJobThread implements IJobThread {
  private final CJobEngine mJobEngine;
  private final INamespace mNamespace;
  private final String mName;
  private final EThreadPriority mPriority;
  private final int mMaxConcurrentJobs;
  private final IId mQueueId;
  private final IMessageQueue mQueue;
  /**
   * Running jobs keyed by job id; its size is what the engine compares with the maximum.
   */
  private final Map<UUID, IJob> mJobs;

  public CJobThread(final @NotNull CJobEngine aJobEngine,
      final @NotNull INamespace aNamespace, final @NotNull String aName,
      final @NotNull EThreadPriority aPriority, final int aMaxConcurrentJobs) throws CException {
    mJobEngine = aJobEngine;
    mNamespace = aNamespace;
    mName = aName;
    mPriority = aPriority;
    mMaxConcurrentJobs = aMaxConcurrentJobs;
    mJobs = new ConcurrentHashMap<>();
    // The thread name joins the engine and thread names, e.g. engine "E" and thread "T" give
    // "E-T".
    mQueueId = mNamespace.createThread(aJobEngine.getName() + "-" + mName, mPriority);
    final IMessageQueueRegistry mqr = mNamespace.getMessageQueueRegistry();
    mQueue = mqr.getQueue(mQueueId);
  }

  @Override
  public int getQueueSize() {
    return mQueue.getSize();
  }

  @Override
  public int getJobCount() {
    return mJobs.size();
  }

  @NotNull
  IId getQueueId() {
    return mQueueId;
  }

  /**
   * A job that ends by itself takes the same path as a removal, so the engine is notified either
   * way.
   */
  @Override
  public void notifyJobFinished(final @NotNull IJob aJob) throws CException {
    final UUID id = aJob.getId();
    stopJob(id);
  }

  private void sendJobFinished(final @NotNull IJob aJob) throws CException {
    final CEnvelope env = CEnvelope.forSingleTarget(mJobEngine.getAddress());
    final CRecord record = CRecordNotifyJobFinished.create();
    CRecordNotifyJobFinished.setThreadQueueId(record, mQueueId);
    CRecordNotifyJobFinished.setJobName(record, aJob.getJobName());
    CRecordNotifyJobFinished.setElapsedTime(record, aJob.getMilliSecondsElapsed());
    mJobEngine.sendNotification(env, record);
  }

  @Override
  public String getName() {
    return mName;
  }

  @Override
  public @NotNull EThreadPriority getPriority() {
    return mPriority;
  }

  /**
   * An id already held is ignored, so a job is never registered twice; its target id is derived
   * from the job's UUID and bound to this thread's queue.
   */
  void startJob(final @NotNull IJob aJob) throws CException {
    final UUID id = aJob.getId();
    if (!mJobs.containsKey(id)) {
      mJobs.put(id, aJob);
      aJob.notifyJobStarted(this);
      final IId tid = CIdFactory.fromObject(id);
      mNamespace.getTargetRegistry().registerTarget(aJob.getTarget(), tid, mQueueId);
    }
  }

  @Override
  public int getMaxConcurrentJobs() {
    return mMaxConcurrentJobs;
  }

  /**
   * Returns false when the job is not running here, letting the engine try other threads.
   */
  boolean stopJob(final @NotNull UUID aJobId) throws CException {
    final IJob job = mJobs.remove(aJobId);
    if (job != null) {
      job.setStatus(EJobStatus.DETACHED);
      job.getTarget().deregisterTarget();
      sendJobFinished(job);
      return true;
    }
    return false;
  }

  @Override
  public String toString() {
    return "JobThread " + mName + ": JobCount=" + getJobCount();
  }
}
