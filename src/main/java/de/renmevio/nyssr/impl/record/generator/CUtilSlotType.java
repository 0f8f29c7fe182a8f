/*
 * Non-instantiable class whose only member is a private constructor.
 */
package de.renmevio.nyssr.impl.record.generator;

public class CUtilSlotType
{
	private CUtilSlotType()
	{
	}
}
