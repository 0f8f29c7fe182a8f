/*
 * Pairs each file delivery mode with a fixed byte code, 1 or 2.
 */
package de.renmevio.nyssr.local.file.store.api;

public enum EFileDeliveryType
{
	BYTES((byte)1),
	FILE((byte)2);


	private final byte mType;

	EFileDeliveryType(byte aType)
	{
		mType = aType;
	}

	public byte getType()
	{
		return mType;
	}
}
