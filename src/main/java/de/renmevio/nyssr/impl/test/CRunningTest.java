/*
 * Holds one run of a test: a random UUID that identifies the run, the test itself, and the number
 * of loops asked for. toString shows these as, for example, "io.read (10)".
 */
package de.renmevio.nyssr.impl.test;

import de.renmevio.nyssr.test.IRunningTest;
import de.renmevio.nyssr.test.ITest;

import java.util.UUID;

final class CRunningTest implements IRunningTest {
	private final UUID mId = UUID.randomUUID();
	private final ITest mTest;
	private long mLoopCount;

	CRunningTest(ITest aTest, long aLoopCount) {
		mTest = aTest;
		mLoopCount = aLoopCount;
	}

	@Override
	public UUID getID() {
		return mId;
	}

	@Override
	public long getLoopCount() {
		return mLoopCount;
	}

	@Override
	public ITest getTest() {
		return mTest;
	}

	/**
	 * Overwrites the loop count given at construction, and later getLoopCount and toString calls
	 * report the new value.
	 */
	public void setInterval(int aLoopCount) {
		mLoopCount = aLoopCount;
	}

	@Override
	public String toString() {
		return mTest.getTestSuite() + "." + mTest.getTestName() + " (" + mLoopCount + ")";
	}
}
