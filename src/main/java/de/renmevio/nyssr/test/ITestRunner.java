package de.renmevio.nyssr.test;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.signal.properties.IPropertySignalDispatcher;

import java.util.Collection;
import java.util.UUID;

/**
 * Registers tests and starts, aborts and tracks their runs.
 */
public interface ITestRunner
{
	/**
	 * Abort running test.
	 */
	void abortTest(UUID aTestId) throws CException;

	void deregisterTest(ITest aTest) throws CException;

	ITest findTest(String aTestSuite, String aTestName);

	IPropertySignalDispatcher getPropertySignalDispatcher();

	Collection<IRunningTest> getRunningTests();

	Collection<ITest> getTests();

	void registerTest(ITest aTest) throws CException;

	/**
	 * Notify that a test run has finished.
	 */
	void finished(UUID aTestId, int aErrorCode, long aLoopsPerformed, long aTime);

	/**
	 * Start a test with the given number of loops.
	 */
	void startTest(String aTestSuite, String aTestName, long aLoops) throws Exception;
}
