/*
 * Holds shared constants for tests: four fixed UUIDs naming signals for a test or a test run being
 * added or removed, and string keys for a test's details and for the state of a running test.
 */
package de.renmevio.nyssr.test;

import java.util.UUID;

public final class CTestConstants
{
	public static final UUID SIGNAL_TEST_ADDED           = UUID.fromString("390c338a-feb0-4488-8c61-9d8df0e9b17f");
	public static final UUID SIGNAL_TEST_REMOVED         = UUID.fromString("97f44d8e-1592-4ef8-87c9-f4d6e6486f43");
	public static final UUID SIGNAL_TEST_RUN_ADDED       = UUID.fromString("f6a05bb6-e652-4544-ab24-0c78a54aaa59");
	public static final UUID SIGNAL_TEST_RUN_REMOVED     = UUID.fromString("bf9c5b96-433f-4024-8355-f13fab43ab2d");

	// Test Details
	public static final String KEY_TEST_SUITE            = "testSuite";
	public static final String KEY_TEST_NAME             = "testName";
	public static final String KEY_TEST_DESC             = "testDesc";
	public static final String KEY_TEST_SUPPORTS_LOOPS   = "supportLoops";
	public static final String KEY_TEST                  = "test";

	// Running Test
	public static final String KEY_RUNNING_ID            = "runningID";
	public static final String KEY_RUNNING_TEST          = "runningtest";
	public static final String KEY_LOOPS_TO_PERFORM      = "loopsToPerform";
	public static final String KEY_LOOPS_PERFORMED       = "loopsPerformed";

	/**
	 * Private so the class serves only as a holder of constants and cannot be instantiated.
	 */
	private CTestConstants()
	{
	}
}
