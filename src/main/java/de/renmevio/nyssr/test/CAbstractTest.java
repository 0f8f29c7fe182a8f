/*
 * Base class for tests that run as targets and allow one run at a time. setTestRunner stores the
 * runner and registers this test with it, and deactivate deregisters it; errors from either are
 * logged, not thrown. startTest records the run ID, loop count and start time, then hands control
 * to the subclass through testStarted. The subclass calls finish when done, which reports the
 * elapsed time to the runner, clears the run state and calls cleanUp.
 */
package de.renmevio.nyssr.test;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.target.CTarget;

import java.util.UUID;

public abstract class CAbstractTest extends CTarget implements ITest
{
	private static final ILogger LOG = CLoggerFactory.getLogger("test");

	private UUID mTestId = null;
	private boolean mRunning = false;
	private ITestRunner mTestRunner;
	private long mStartTime;
	private long mLoops;

	protected CAbstractTest()
	{
	}

	protected abstract void cleanUp() throws Exception;

	public void deactivate()
	{
		if (mTestRunner != null)
		{
			try
			{
				mTestRunner.deregisterTest(this);
			}
			catch (CException e)
			{
				LOG.error(e, "Error deregister Test");
			}
		}
	}

	protected void finish(final int aResultCode, final long aLoops) throws Exception
	{
		final long stop = System.nanoTime() - mStartTime;
		mTestRunner.finished(mTestId, aResultCode, aLoops,stop);
		mRunning = false;
		// The run ID is cleared only after the runner has been told about it, and cleanUp runs
		// last, when isRunning already reports false.
		mTestId = null;
		cleanUp();
	}

	protected long getLoopsToPerform()
	{
		return mLoops;
	}

	protected long getStartTime()
	{
		return mStartTime;
	}

	protected UUID getTestID()
	{
		return mTestId;
	}

	protected ITestRunner getTestRunner()
	{
		return mTestRunner;
	}

	protected boolean isRunning()
	{
		return mRunning;
	}

	protected void setTestRunner(final ITestRunner aTestRunner)
	{
		mTestRunner = aTestRunner;
		try
		{
			mTestRunner.registerTest(this);
		}
		catch(CException e)
		{
			LOG.error(e, "Error register test");
		}
	}

	@Override
	public void startTest(final UUID aTestRunID, final ITestRunner aTester, final long aLoops) throws Exception
	{
		// A second start before finish fails with WRONG_STATE instead of overwriting the current
		// run's ID and start time.
		if (mRunning)
		{
			throw new CException(CResultCode.WRONG_STATE).append("Already Running");
		}

		mTestRunner = aTester;
		mTestId = aTestRunID;
		mRunning = true;
		mLoops = aLoops;

		mStartTime = System.nanoTime();

		LOG.info("Start Test {}: {}", getTestName(),getTestSuite());

		testStarted();
	}

	protected abstract void testStarted() throws Exception;

	@Override
	public String toString()
	{
		return this.getTestSuite()+"#"+this.getTestName();
	}
}
