/*
 * Keeps the registered tests and their active runs and publishes each change as a property signal.
 * Tests are stored under a "suite#name" key and runs under a per-run UUID. Each map is guarded by
 * synchronizing on itself, while signals are built and sent outside the lock. activate must run
 * first, because registering, deregistering, starting and ending runs all use the dispatcher it
 * creates. A run is added by startTest and removed either by finished or when the test's own
 * startTest throws.
 */
package de.renmevio.nyssr.impl.test;

import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.signal.properties.IPropertySignal;
import de.renmevio.nyssr.signal.properties.IPropertySignalDispatcher;
import de.renmevio.nyssr.signal.properties.IPropertySignalDispatcherFactory;
import de.renmevio.nyssr.test.CTestConstants;
import de.renmevio.nyssr.test.IRunningTest;
import de.renmevio.nyssr.test.ITest;
import de.renmevio.nyssr.test.ITestRunner;
import de.renmevio.nyssr.util.CUtilString;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
* This class manages the tests.<br>
* A test can be registered, started, aborted and deregistered.<br>
* Changes of the registered and running tests are published as property signals.
*/
public final class CTestRunner implements ITestRunner {
	private static final ILogger		LOG			= CLoggerFactory.getLogger("test");

	/**
	 * This is the number of nanoseconds per millisecond, used to turn the reported run time into
	 * milliseconds.
	 */
	private static final double NS_TO_MS = 1000000.0d;

	private final Map<String, ITest> mTests = new HashMap<>();
	private final Map<UUID, CRunningTest> mRunningTests = new HashMap<>();
	private IPropertySignalDispatcher mPropertySignalDispatcher;
	
	
	public CTestRunner() {
		
	}

	@Override
	public void abortTest(UUID aID) {
		CRunningTest run = findRunningTest(aID);

		CUtilCheck.checkNotNull(run, "No running Test found with ID %s", aID.toString());
		
		// Only asks the test to abort; the run stays in the running list until finished removes
		// it.
		run.getTest().abortTest();
	}


	void activate(IPropertySignalDispatcherFactory aPropertySignalDispatcherFactory) {
		// The dispatcher is created once with the name "TestRunner" and is shared by every signal
		// this runner sends.
		mPropertySignalDispatcher = aPropertySignalDispatcherFactory.createPropertySignalDispatcher("TestRunner");
	}


	@Override
	public void deregisterTest(ITest aTest) {
		CUtilCheck.checkNotNull(aTest, "Test is null.");
		
		String suite = aTest.getTestSuite();
		CUtilCheck.checkEmptyString(suite, "TestSuite is empty");
		
		String name = aTest.getTestName();
		CUtilCheck.checkEmptyString(name, "TestName is empty");
		
		String key = getTestKey(suite, name);

		ITest removed;

		synchronized(mTests) {
			removed = mTests.remove(key);
		}

		// The removal signal is sent only when the key was present, so deregistering an unknown
		// test is silent. The signal carries the fields of the passed test.
		if (removed != null) {
			LOG.debug("Test {}#{} deregistered", suite, name);
			
			IPropertySignal signal = mPropertySignalDispatcher.createSignal(CTestConstants.SIGNAL_TEST_REMOVED);
			
			testToSignal(signal, aTest);
			
			mPropertySignalDispatcher.signal(signal);
		}
	}


	private CRunningTest findRunningTest(UUID aId) {
		CRunningTest test;

		synchronized (mRunningTests) {
			test = mRunningTests.get(aId);
		}
		
		return test;
	}


	@Override
	public ITest findTest(String aSuite, String aName) {
		// Unlike registerTest, this method runs no empty checks, so a null suite simply forms the
		// key "null#name".
		String key = getTestKey(aSuite, aName);

		ITest test;

		synchronized(mTests) {
			test = mTests.get(key);
		}

		return test;
	}


	@Override
	public void finished(UUID aTestRunId, int aResultCode, long aLoopsProcessed, long aNanos) {
		CRunningTest run = removeTestRun(aTestRunId);
		
		// A run ID that is unknown or already finished gets null from removeTestRun, and nothing
		// is logged.
		if (run != null) {
			LOG.debug(CUtilString.LINE_CRLF);
			LOG.debug("Test {} ready", run.toString());
			LOG.debug("TimeInNanoseconds  = {}", Long.valueOf(aNanos));
			LOG.debug("TimeInMilliseconds = {}", Double.valueOf(aNanos / NS_TO_MS));
			
			// For example, aNanos of 2,000,000,000 with 500 loops logs 2000.0 ms, 2.0 s and 250.0
			// loops per second. A zero aNanos gives Infinity or NaN in the double division rather
			// than an exception.
			double timeInSec = aNanos / 1000000000.0d;
			
			LOG.debug("TimeInSeconds      = {}", Double.valueOf(timeInSec));
			LOG.debug("loops              = {}", Long.valueOf(aLoopsProcessed));
			LOG.debug("ResultCode         = {}", Integer.valueOf(aResultCode));
			LOG.debug("loops/second       = {}", Double.valueOf(((double)aLoopsProcessed) / timeInSec));
			LOG.debug(CUtilString.LINE_CRLF);
		}
	}

	
	@Override
	public IPropertySignalDispatcher getPropertySignalDispatcher() {
		return mPropertySignalDispatcher;
	}

	@Override
	public Collection<IRunningTest> getRunningTests() {
		Collection<IRunningTest> list;

		synchronized (mRunningTests) {
			// The values are copied under the lock, so callers can iterate over them while runs
			// are added or removed.
			list = new ArrayList<>(mRunningTests.values());
		}

		return list;
	}


	private String getTestKey(String aTestSuite, String aTestName) {
		// For example, suite "io" and test "read" give the key "io#read".
		return aTestSuite + "#" + aTestName;
	}

	/**
	* This method returns a copy of the registered tests.
	* @return A collection containing the registered tests.
	*/
	@Override
	public Collection<ITest> getTests() {
		Collection<ITest> list;

		synchronized(mTests) {
			list = new ArrayList<>(mTests.values());
		}

		return list;
	}

	/**
	* With this method a new test can be registered.<br>
	* A test with the same suite and name is replaced.<br>
	* After that the signal SIGNAL_TEST_ADDED will be dispatched.
	* @param aTest The test to register.
	*/
	@Override
	public void registerTest(ITest aTest) {
		CUtilCheck.checkNotNull(aTest, "Test is null.");
		
		String suite = aTest.getTestSuite();
		CUtilCheck.checkEmptyString(suite, "TestSuite is empty");
		
		String name = aTest.getTestName();
		CUtilCheck.checkEmptyString(name, "TestName is empty");
		
		String key = getTestKey(suite, name);
		
		synchronized (mTests) {
			mTests.put(key, aTest);
		}
		
		LOG.debug("Test {}#{} registered", suite, name);
		
		IPropertySignal signal = mPropertySignalDispatcher.createSignal(CTestConstants.SIGNAL_TEST_ADDED);
		
		testToSignal(signal, aTest);
		
		mPropertySignalDispatcher.signal(signal);
	}

	private CRunningTest removeTestRun(UUID aID) {
		CRunningTest r;
		
		synchronized (mRunningTests) {
			r = mRunningTests.remove(aID);
		}
		
		if (r != null) {
			// Every removal, whether from finished or from a failed start, is announced with
			// SIGNAL_TEST_RUN_REMOVED.
			IPropertySignal signal = mPropertySignalDispatcher.createSignal(CTestConstants.SIGNAL_TEST_RUN_REMOVED);
			
			testToSignal(signal, r);
			
			mPropertySignalDispatcher.signal(signal);
		}
		
		return r;
	}


	@Override
	public void startTest(String aTestSuite, String aTestName, long aLoopCount) throws Exception {
		CUtilCheck.checkEmptyString(aTestSuite, "TestSuite is empty.");
		CUtilCheck.checkEmptyString(aTestName, "TestSuite is empty.");

		ITest test = findTest(aTestSuite, aTestName);
		
		CUtilCheck.checkNotNull(test, "Test %s-%s not found.", aTestSuite, aTestName);

		// The loop count must be at least 1. The run is built only after all checks pass, so a
		// rejected call leaves no entry and sends no signal.
		CUtilCheck.checkTrue(aLoopCount > 0, "Loopcount <= 0");
		
		CRunningTest run = new CRunningTest(test, aLoopCount);
		
		synchronized (mRunningTests) {
			mRunningTests.put(run.getID(), run);
		}
		
		// The added signal goes out before the test is started, so listeners see the run before
		// any removal signal for it.
		IPropertySignal signal = mPropertySignalDispatcher.createSignal(CTestConstants.SIGNAL_TEST_RUN_ADDED); 

		testToSignal(signal, run);
		
		mPropertySignalDispatcher.signal(signal);
		
		LOG.debug("Run Test {}#{}.", aTestSuite, aTestName);
		
		// If this throws, the run is removed from the running list.
		try {
			// The runner passes itself so the test can report completion through finished with
			// this run ID.
			test.startTest(run.getID(), this, aLoopCount);
		} catch (Exception e) {
			removeTestRun(run.getID());
			throw e;
		}
	}


	private void testToSignal(IPropertySignal aSignal, IRunningTest aTest) {
		// Run signals carry the run ID and loop count in addition to the test fields that the
		// overload below adds.
		aSignal.set("runningID", aTest.getID());
		aSignal.set("loopsToPerform", aTest.getLoopCount());
		
		testToSignal(aSignal, aTest.getTest());
	}


	private void testToSignal(IPropertySignal aSignal, ITest aTest) {
		aSignal.set("testSuite", aTest.getTestSuite());
		aSignal.set("testName", aTest.getTestName());
		aSignal.set("testDesc", aTest.getTestDescription());
		aSignal.set("supportLoops", aTest.supportLoops());
	}
}
