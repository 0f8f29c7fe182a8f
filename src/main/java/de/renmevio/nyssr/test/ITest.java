/*
 * Contract for a test that can be named, described, started with a loop count, and aborted.
 */
package de.renmevio.nyssr.test;

import java.util.UUID;

public interface ITest
{

	String getTestDescription();

	String getTestName();

	String getTestSuite();

	boolean supportLoops();

	/**
	 * Start Test.
	 */
	void startTest(UUID aTestRunID,ITestRunner aTester, long aLoops) throws Exception;

	void abortTest();

	@Override
	boolean equals(Object aOther);

	@Override
	int hashCode();
}
