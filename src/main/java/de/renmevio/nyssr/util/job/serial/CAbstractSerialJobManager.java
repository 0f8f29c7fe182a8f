/*
 * Runs queued jobs one at a time. doStart takes the head of the list and starts it, and the job
 * must later report back through jobFinished so that the next one can start. When the list is
 * empty after a finished job, the count is logged and the parent is notified with code 0 and an
 * empty text. finish, and a job whose start throws, clear the running job and the list and pass
 * their code to the parent instead. Subclasses supply getJobManagerName.
 */
package de.renmevio.nyssr.util.job.serial;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

public abstract class CAbstractSerialJobManager
   implements ISerialJobQueueManager
{
   private static final ILogger LOG = CLoggerFactory.getLogger(CAbstractSerialJobManager.class);
   /**
    * Counts jobs started since construction. reset does not clear it, so the logged number is
    * cumulative.
    */
   private       int                        mCounter    = 0;
   private final INotifyJobsFinished        mParent;
   private final List<ISerialJobQueueEntry> mJobs       = new CopyOnWriteArrayList<>();
   /**
    * Set while a started job has not yet reported back. start checks it so that two jobs never run
    * at once from this class.
    */
   private       ISerialJobQueueEntry       mRunningJob = null;

   public CAbstractSerialJobManager(@NotNull INotifyJobsFinished aParent)
   {
      mParent = aParent;
   }

   private void doStart()
   {
      // jobs available -> start job
      if (!mJobs.isEmpty())
      {
         // remove head from job queue and set as running
         mRunningJob = mJobs.remove(0);
         if (mRunningJob != null)
         {
            try
            {
               mCounter++;
               mRunningJob.start();
            }
            catch (Exception aException)
            {
               // A job that fails to start aborts the whole queue: finish stops and clears
               // everything, then reports code 2 with the exception message.
               finish(2, aException.getMessage());
            }
         }
      }
   }

   public void enqueueJob(@NotNull ISerialJobQueueEntry aJob)
      throws CException
   {
      aJob.getId();

      mJobs.add(aJob);
   }

   @Override
   public void enqueueJobAndRun(@NotNull ISerialJobQueueEntry aJob)
      throws CException
   {
      enqueueJob(aJob);
      // If a job is already running, start does nothing, and the new job waits its turn in the
      // list.
      start();
   }

   @Override
   public void removeJob(@NotNull String aId)
   {
      // Only waiting jobs are removed. A running job with this id is not stopped.
      mJobs.removeIf(x -> x.getId().equals(aId));
   }

   @Override
   public void removeJob(@NotNull ISerialJobQueueEntry aJob)
   {
      mJobs.removeIf(x -> x.equals(aJob));
   }

   public void start()
   {
      if (mRunningJob == null)
      {
         doStart();
      }
   }

   @Override
   public void reset()
   {
      // job still active
      if (mRunningJob != null)
      {
         mRunningJob.stop();
      }

      mRunningJob = null;
      mJobs.clear();
   }

   @Override
   public boolean isJobQueueEmpty()
   {
      return mJobs.isEmpty();
   }

   public void jobFinished(@NotNull ISerialJobQueueEntry aJob)
   {
      // The running job must be cleared before doStart, because start and doStart only proceed
      // while nothing is running.
      mRunningJob = null;

      if (mJobs.isEmpty())
      {
         // Once the queue has drained, it is logged and the parent hears of the success.
         LOG.debug("{}: {} Jobs processed.", getJobManagerName(), mCounter);
         mParent.notifyJobsFinished(0, "");
      }
      // With an empty list doStart does nothing, so the manager stays idle until start is called
      // again.
      doStart();
   }

   @Override
   public void finish(int aResultCode, @NotNull String aResultText)
   {
      reset();
      mParent.notifyJobsFinished(aResultCode, aResultText);
   }
}
