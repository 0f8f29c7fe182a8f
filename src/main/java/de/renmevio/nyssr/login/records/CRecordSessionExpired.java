package de.renmevio.nyssr.login.records;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;

import org.jetbrains.annotations.NotNull;

/**
 A session has been expired due to inactivity.
 */
public final class CRecordSessionExpired implements IGeneratedRecord
{
	/**
	 ID: 274f6cd9-f1fe-4973-9f0e-fd26db19d276
	 */
	public static final IId ID = CIdFactory.fromObject("274f6cd9-f1fe-4973-9f0e-fd26db19d276");

	/**
	 Record name: SessionExpired
	 */
	@SuppressWarnings("unused")
	public static final String NAME = "SessionExpired";

	/**
	 Record description: A session has been expired due to inactivity.
	 */
	@SuppressWarnings("unused")
	public static final String DESCRIPTION = "A session has been expired due to inactivity.";

	/**
	 Record-namespaces. A namespace follows a topic scheme and enables grouping for records.
	 */
	@SuppressWarnings("unused")
	public static final String[] NAMESPACES = new String[] {"SYSTEM"};

	/**
	 Is this record a nano-service record?
	 */
	@SuppressWarnings("unused")
	public static final boolean IS_NANO_SERVICE = true;

	/**
	 Create this record. Can't fail.
	 */
	public static @NotNull CRecord create()
	{
		// This class defines no slot constants or accessors, so the ID alone identifies the event.
		// Each call returns a new record.
		return new CRecord(ID);
	}
}
