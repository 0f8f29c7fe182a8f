package de.renmevio.nyssr.login.records;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;

import org.jetbrains.annotations.NotNull;

/**
 Close the session.
 */
public final class CRecordSessionLogout implements IGeneratedRecord
{
	/**
	 ID: 7f736870-b41b-48ea-9220-6f104cae17d3
	 */
	public static final IId ID = CIdFactory.fromObject("7f736870-b41b-48ea-9220-6f104cae17d3");

	/**
	 Record name: SessionLogout
	 */
	@SuppressWarnings("unused")
	public static final String NAME = "SessionLogout";

	/**
	 Record description: Close the session.
	 */
	@SuppressWarnings("unused")
	public static final String DESCRIPTION = "Close the session.";

	/**
	 Record-namespaces. A namespace follows a topic scheme and enables grouping for records.
	 */
	@SuppressWarnings("unused")
	public static final String[] NAMESPACES = new String[] {};

	/**
	 Is this record a nano-service record?
	 */
	@SuppressWarnings("unused")
	public static final boolean IS_NANO_SERVICE = false;

	/**
	 Create this record. Can't fail.
	 */
	public static @NotNull CRecord create()
	{
		// This class defines no slot constants or accessors, so the ID alone carries the request.
		// Each call returns a new record.
		return new CRecord(ID);
	}
}
