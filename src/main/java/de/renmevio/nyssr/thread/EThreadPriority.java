/*
 * Names ten thread priority levels built from the Java Thread priority constants, while getValue
 * and create work with only three effective priorities.
 */
package de.renmevio.nyssr.thread;

public enum EThreadPriority
{
	LOWEST(Thread.MIN_PRIORITY),
	VERY_LOW(Thread.MIN_PRIORITY + 1),
	LOWER(Thread.MIN_PRIORITY + 2),
	LOW(Thread.MIN_PRIORITY + 3),
	NORMAL(Thread.NORM_PRIORITY),
	HIGH(Thread.MAX_PRIORITY - 4),
	HIGHER(Thread.MAX_PRIORITY - 3),
	VERY_HIGH(Thread.MAX_PRIORITY - 2),
	ULTRA_HIGH(Thread.MAX_PRIORITY - 1),
	HIGHEST(Thread.MAX_PRIORITY);

	private final int mValue;

	// The effective value is reduced to the three levels LOW, NORMAL and HIGH.
	private EThreadPriority(final int aValue)
	{
		// With MIN 1, NORM 5 and MAX 10, every value above 5 becomes 6 and every value below 5
		// becomes 4; for example, VERY_HIGH, built from 8, reports 6.
		if (aValue > 5)
		{
			mValue = Thread.MAX_PRIORITY - 4;
		}
		else
		{
			if (aValue < 5)
			{
				mValue = Thread.MIN_PRIORITY + 3;
			}
			else
			{
				mValue = aValue;
			}
		}
	}

	public static EThreadPriority create(final int aValue)
	{
		if (aValue > 5)
		{
			return HIGH;
		}
		else if (aValue < 5)
		{
			return LOW;
		}

		return NORMAL;
	}

	public int getValue()
	{
		return mValue;
	}
}
