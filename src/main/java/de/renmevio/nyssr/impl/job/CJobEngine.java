/*
 * Schedules jobs onto worker threads grouped by priority, working as a message target in a
 * namespace of its own. appendJob and appendThread only post notifications to the engine's own
 * address, and the registered handlers then change the waiting queue and the thread list;
 * removeJob acts directly instead. Job threads report each finished or stopped job back with a
 * notification, which refills that thread. Dispatch from the waiting queue happens only between
 * start and stop, and an owner, if set, is told when a finish or removal leaves nothing running or
 * waiting.
 */
package de.renmevio.nyssr.impl.job;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.job.EJobStatus;
import de.renmevio.nyssr.job.IJob;
import de.renmevio.nyssr.job.IJobEngine;
import de.renmevio.nyssr.job.records.CRecordAddJob;
import de.renmevio.nyssr.job.records.CRecordAddJobEngineThread;
import de.renmevio.nyssr.job.records.CRecordNoMoreJobs;
import de.renmevio.nyssr.job.records.CRecordNotifyJobFinished;
import de.renmevio.nyssr.job.records.CRecordRemoveJob;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.thread.EThreadPriority;

import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CJobEngine extends CTarget implements IJobEngine {
  private static final ILogger LOG = CLoggerFactory.getLogger(CJobEngine.class);

  private final String mName;
  private final ILocalDependencies mLocalDependencies;
  private final INamespace mNamespace;
  /**
   * Waiting jobs in arrival order; the fetch methods scan from the head, so among equal priorities
   * the oldest job is taken first.
   */
  private final ConcurrentLinkedQueue<IJob> mJobs;
  private final ConcurrentLinkedQueue<CJobThread> mJobThreads;
  /**
   * Receiver of the no-more-jobs notification; while null, none is sent.
   */
  private final AtomicReference<CTargetAddress> mOwner = new AtomicReference<>();
  /**
   * While false, fillThread and both fetch methods do nothing, so queued jobs stay queued until
   * start.
   */
  private final AtomicBoolean mStarted = new AtomicBoolean(false);

  CJobEngine(final @NotNull ILocalDependencies aLocalDependencies, final @NotNull String aName)
      throws CException {
    mLocalDependencies = aLocalDependencies;
    mName = aName;
    mJobs = new ConcurrentLinkedQueue<>();

    // Each engine gets its own namespace under a random id, which holds its job threads and which
    // dismiss deletes.
    final IId nid = CIdFactory.random("JOB");
    final INamespaceFactory nf = aLocalDependencies.getNamespaceFactory();
    mNamespace = nf.createAndRegisterNamespace(nid, "JobThread");
    mJobThreads = new ConcurrentLinkedQueue<>();

    addMessageHandler(CRecordStartTarget.ID, (aEnvelope, aRecord) -> asyncStartTarget(aEnvelope, aRecord));
    addMessageHandler(CRecordNotifyJobFinished.ID, (aEnvelope, aRecord) -> asyncJobFinished(aEnvelope, aRecord));
    addMessageHandler(CRecordAddJob.ID, (aEnvelope, aRecord) -> asyncAddJob(aEnvelope, aRecord));
    addMessageHandler(CRecordAddJobEngineThread.ID, (aEnvelope, aRecord) -> asyncAddThread(aEnvelope, aRecord));
    addMessageHandler(CRecordRemoveJob.ID, (aEnvelope, aRecord) -> asyncRemoveJob(aEnvelope, aRecord));

    mNamespace.getTargetRegistry().registerTarget(this);
  }

  private boolean asyncStartTarget(final @NotNull CEnvelope aEnvelope,
      final @NotNull CRecord aRecord) {
    // Only requests are handled; answers are refused with false.
    if (aEnvelope.isAnswer()) {
      return false;
    }
    aEnvelope.setResultSuccess();
    return true;
  }

  private boolean asyncAddThread(final @NotNull CEnvelope aEnvelope, final @NotNull CRecord aRecord)
      throws CException {
    if (aEnvelope.isAnswer()) {
      return false;
    }
    // Missing fields fall back to a null name, NORMAL priority and one concurrent job.
    final String name = CRecordAddJobEngineThread.getName(aRecord, null);
    final int priorityValue =
        CRecordAddJobEngineThread.getPriority(aRecord, EThreadPriority.NORMAL.getValue());
    final EThreadPriority priority = EThreadPriority.create(priorityValue);
    final int maxJobs = CRecordAddJobEngineThread.getMaxJobs(aRecord, 1);

    final CJobThread thread = new CJobThread(this, mNamespace, name, priority, maxJobs);
    mJobThreads.add(thread);
    fillThread(thread);
    aEnvelope.setResultSuccess();
    return true;
  }

  private boolean asyncAddJob(final @NotNull CEnvelope aEnvelope, final @NotNull CRecord aRecord)
      throws CException {
    if (aEnvelope.isAnswer()) {
      return false;
    }
    final IJob job = (IJob) CRecordAddJob.getJob(aRecord, null);
    CUtilCheck.checkNotNull(job, "Job missing");
    // A job removed before this message arrived is DETACHED again and is not queued.
    if (job.getStatus() == EJobStatus.DETACHED) {
      aEnvelope.setResultSuccess();
      return true;
    }
    privateAppendJob(job);
    LOG.debug(toString());
    aEnvelope.setResultSuccess();
    return true;
  }

  private boolean asyncJobFinished(final @NotNull CEnvelope aEnvelope,
      final @NotNull CRecord aRecord) throws CException {
    if (aEnvelope.isAnswer()) {
      return false;
    }
    final IId queueId = CRecordNotifyJobFinished.getThreadQueueId(aRecord, null);
    final String jobName = CRecordNotifyJobFinished.getJobName(aRecord, "?");
    final long elapsedTime = CRecordNotifyJobFinished.getElapsedTime(aRecord, 0L);
    // An unknown queue id gives null, which fillThread ignores, but the owner check below still
    // runs.
    final CJobThread thread = findThread(queueId);
    fillThread(thread);
    LOG.debug("Job {} finished, {} ms elapsed", jobName, elapsedTime);
    sendNoMoreJobIf();
    aEnvelope.setResultSuccess();
    return true;
  }

  private boolean asyncRemoveJob(final @NotNull CEnvelope aEnvelope, final @NotNull CRecord aRecord)
      throws CException {
    if (aEnvelope.isAnswer()) {
      return false;
    }
    final UUID jobId = CRecordRemoveJob.getJobId(aRecord, null);
    CUtilCheck.checkNotNull(jobId, "Missing Job ID");
    boolean done = false;
    // The scan goes on after a match, so every waiting entry with this id is removed.
    final Iterator<IJob> it = mJobs.iterator();
    while (it.hasNext()) {
      final IJob job = it.next();
      if (jobId.equals(job.getId())) {
        LOG.debug("Job {} removed", job.getJobName());
        done = true;
        it.remove();
      }
    }
    // Threads are asked only when the job was not waiting; the first one that held it ends the
    // search, and its stopJob sends a finished notification that refills it.
    if (!done) {
      search: for (final CJobThread th : mJobThreads) {
        if (th.stopJob(jobId)) {
          done = true;
          break search;
        }
      }
    }
    // NOT_FOUND covers a job that is neither waiting nor running, for example one that has already
    // finished.
    if (!done) {
      aEnvelope.setResult(CResultCode.NOT_FOUND, "Not found");
    } else {
      LOG.debug(toString());
      sendNoMoreJobIf();
      aEnvelope.setResultSuccess();
    }
    return true;
  }

  /**
   * Starts jobs one at a time until none more can start. Example: a NORMAL thread with two slots
   * and waiting NORMAL, NORMAL, HIGH takes both NORMAL jobs, then stops because it is full.
   */
  private void fillThread(final CJobThread aThread) throws CException {
    final boolean started = mStarted.get();
    if (started && aThread != null) {
      boolean result;
      do {
        result = findAndStartJob(aThread);
      } while (result);
    }
  }

  /**
   * Returns true only when a job started. The oldest job of the thread's own priority comes first;
   * any priority is taken only while nothing runs engine-wide. Example: one HIGH job waiting,
   * nothing running, only a LOW thread: the LOW thread takes it, and a second fallback in the same
   * fill is refused because one job now runs.
   */
  private boolean findAndStartJob(final @NotNull CJobThread aThread) throws CException {
    final boolean started = mStarted.get();
    if (started) {
      final int jobCount = aThread.getJobCount();
      final int maxConcurrentJobs = aThread.getMaxConcurrentJobs();
      if (jobCount < maxConcurrentJobs) {
        final EThreadPriority priority = aThread.getPriority();
        IJob job = fetchWaitingJobByPriority(priority);
        if (job != null) {
          aThread.startJob(job);
          return true;
        } else {
          // no job of this thread's priority: when nothing runs, take the highest-priority waiting job
          final int runningJobCount = getRunningJobCount();
          final int waitingJobCount = getWaitingJobCount();
          if (runningJobCount == 0 && waitingJobCount > 0) {
            job = fetchWaitingJobWithHighestPrio();
            if (job != null) {
              aThread.startJob(job);
              return true;
            }
          }
        }
      }
    }
    return false;
  }

  /**
   * Removes and returns the first waiting job with exactly this priority, or null if none matches
   * or the engine is not started.
   */
  private @Nullable IJob fetchWaitingJobByPriority(final @NotNull EThreadPriority aPriority) {
    final boolean started = mStarted.get();
    if (started) {
      if (!mJobs.isEmpty()) {
        for (final IJob j : mJobs) {
          if (aPriority.equals(j.getPriority())) {
            mJobs.remove(j);
            return j;
          }
        }
      }
    }
    return null;
  }

  private @Nullable IJob fetchWaitingJobWithHighestPrio() {
    final boolean started = mStarted.get();
    if (started) {
      if (!mJobs.isEmpty()) {
        IJob next = null;
        int prio = EThreadPriority.LOWEST.getValue();
        for (final IJob j : mJobs) {
          final int prioJob = j.getPriority().getValue();
          // With >=, the last of several jobs sharing the top value wins, and a job at LOWEST is
          // still picked because the search starts at LOWEST.
          if (prioJob >= prio) {
            next = j;
            prio = prioJob;
          }
        }
        if (next != null) {
          mJobs.remove(next);
          return next;
        }
      }
    }
    return null;
  }

  private CJobThread findThread(final IId aQueueId) {
    if (aQueueId != null) {
      for (final CJobThread th : mJobThreads) {
        if (th.getQueueId().equals(aQueueId)) {
          return th;
        }
      }
    }
    return null;
  }

  @Override
  public String getName() {
    return mName;
  }

  @Override
  public void appendThread(final @NotNull String aName, final @NotNull EThreadPriority aPriority,
      final int aMaxConcurrentJobs) throws CException {
    CUtilCheck.checkEmptyString(aName, "Missing name");
    // Clamps the concurrency to 1..1000: 0 becomes 1 and 5000 becomes 1000.
    final int maxJobs = Math.max(Math.min(aMaxConcurrentJobs, 1000), 1);
    final CEnvelope env = CEnvelope.forSingleTarget(getAddress());
    final CRecord record = CRecordAddJobEngineThread.create();
    CRecordAddJobEngineThread.setName(record, aName);
    CRecordAddJobEngineThread.setPriority(record, aPriority.getValue());
    CRecordAddJobEngineThread.setMaxJobs(record, maxJobs);
    sendNotification(env, record);
  }

  /**
   * Only a DETACHED job is accepted. It becomes WAITING before the notification is sent, so a
   * removeJob call that comes before asyncAddJob runs finds it WAITING but not queued and marks it
   * DETACHED again.
   */
  @Override
  public void appendJob(final @NotNull IJob aJob) {
    final EJobStatus status = aJob.getStatus();
    if (status != EJobStatus.DETACHED) {
      LOG.error("Job has wrong status");
      return;
    }

    LOG.debug("Append Job {}", aJob.getJobName());
    aJob.setStatus(EJobStatus.WAITING);

    try {
      final CEnvelope env = CEnvelope.forSingleTarget(getAddress());
      final CRecord record = CRecordAddJob.create();
      CRecordAddJob.setJob(record, aJob);
      sendNotification(env, record);
    } catch (final Exception aE) {
      LOG.error(aE, "Couldn't add job");
    }
  }

  /**
   * The job goes straight to a thread of its own priority with a free slot and is queued only when
   * none exists; this path does not consult the started flag.
   */
  private void privateAppendJob(final IJob aJob) throws CException {
    final CJobThread matchingThread = findMatchingThread(aJob.getPriority());
    if (matchingThread != null) {
      matchingThread.startJob(aJob);
    } else {
      mJobs.add(aJob);
    }
  }

  /**
   * Picks the equal-priority thread with free capacity and the fewest running jobs; the strict
   * comparison keeps the earlier thread on a tie. Example: A at 1/2 and B at 0/2 gives B; A and B
   * both at 0/2 gives A.
   */
  private CJobThread findMatchingThread(final @NotNull EThreadPriority aPriority) {
    CJobThread matchingThread = null;
    int jobCountOfMatchingThread = Integer.MAX_VALUE;
    for (final CJobThread th : mJobThreads) {
      final EThreadPriority priority = th.getPriority();
      if (aPriority.equals(priority)) {
        final int jobCount = th.getJobCount();
        final int max = th.getMaxConcurrentJobs();
        if (jobCount < max && jobCountOfMatchingThread > jobCount) {
          jobCountOfMatchingThread = jobCount;
          matchingThread = th;
        }
      }
    }
    return matchingThread;
  }

  /**
   * A WAITING job missing from the queue still has its add notification pending, so it is marked
   * DETACHED for asyncAddJob to drop. A RUNNING job is stopped on the first thread holding it, and
   * a stop error moves on to the next thread. Other statuses are ignored.
   */
  @Override
  public void removeJob(final @NotNull IJob aJob) {
    final UUID id = aJob.getId();
    final String name = aJob.getJobName();

    final EJobStatus status = aJob.getStatus();
    if (status == EJobStatus.WAITING) {
      final boolean removed = mJobs.remove(aJob);
      if (removed) {
        LOG.debug("Job removed: id={}, name={}", id, name);
      } else {
        aJob.setStatus(EJobStatus.DETACHED);
        LOG.debug("Job removed before queued: id={}, name={}", id, name);
      }
    } else if (status == EJobStatus.RUNNING) {
      for (final CJobThread th : mJobThreads) {
        try {
          final boolean found = th.stopJob(id);
          if (found) {
            LOG.debug("Job removed: id={}, name={}", id, name);
            return;
          }
        } catch (final CException aE) {
          LOG.error(aE, "Error on stopping job {}", name);
        }
      }
    }
  }

  /**
   * Clears the started flag, then deletes the namespace created in the constructor.
   */
  @Override
  public void dismiss() throws CException {
    stop();
    LOG.debug("Dismiss JobEngine {}", mName);
    final INamespaceFactory nf = mLocalDependencies.getNamespaceFactory();
    nf.deleteNamespace(mNamespace.getNID());
  }

  @Override
  public int getRunningJobCount() {
    int count = 0;
    for (final CJobThread th : mJobThreads) {
      count += th.getJobCount();
    }
    return count;
  }

  @Override
  public int getWaitingJobCount() {
    return mJobs.size();
  }

  @Override
  public String toString() {
    return "JobEngine " + mName + ": Running=" + getRunningJobCount() + ", Waiting="
        + getWaitingJobCount();
  }

  @Override
  public void setOwner(final @Nullable CTargetAddress aOwner) {
    mOwner.set(aOwner);
  }

  /**
   * The flag is set first because fillThread does nothing while it is false; then every existing
   * thread pulls waiting jobs.
   */
  @Override
  public void start() throws CException {
    mStarted.set(true);
    for (final CJobThread th : mJobThreads) {
      fillThread(th);
    }
  }

  /**
   * Only blocks further dispatch from the waiting queue; running jobs are left alone.
   */
  public void stop() throws CException {
    mStarted.set(false);
  }

  /**
   * Notifies only when an owner is set and the running and waiting counts are both zero.
   */
  private void sendNoMoreJobIf() throws CException {
    final CTargetAddress ownerAddress = mOwner.get();
    if (ownerAddress != null) {
      final int runningJobCount = getRunningJobCount();
      final int waitingJobCount = getWaitingJobCount();
      if (runningJobCount + waitingJobCount == 0) {
        final CEnvelope env = CEnvelope.forSingleTarget(ownerAddress);
        final CRecord record = CRecordNoMoreJobs.create();
        sendNotification(env, record);
      }
    }
  }
}
