/*
 * Describes the MainFinished record, which signals that the main dialog ended because the session
 * token expired. Its ID comes from the same string as NAME, it belongs to no namespace and it is
 * not a nano service.
 */
package de.renmevio.nyssr.impl.web.app.usermanager;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;

import org.jetbrains.annotations.NotNull;

public final class CRecordMainFinished implements IGeneratedRecord
{
	/**
	 * The Id
	 */
	public static final IId ID = CIdFactory.fromObject( "MainFinished" );

	/**
	 * The name
	 */
	public static final String NAME = "MainFinished";

	/**
	 * The description
	 */
	public static final String DESCRIPTION = "The main dialog has been finished (session token expired)";

	/**
	 * The namespaces
	 */
	public static final String[] NAMESPACES = new String[]{};

	/**
	 * Is a nano service?
	 */
	public static final boolean IS_NANO_SERVICE = false;

	/**
	 * @return The record
	 */
	@NotNull
	public static CRecord create()
	{
		// Each call builds a new record that carries only the ID.
		return new CRecord( ID );
	}
}
