/*
 * Describes one test run: its ID, its loop count and the test being run.
 */
package de.renmevio.nyssr.test;

import java.util.UUID;

public interface IRunningTest
{
	UUID getID();

	long getLoopCount();

	ITest getTest();
}
