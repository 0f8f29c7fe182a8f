package de.renmevio.nyssr.log.catcher.records;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;

import org.jetbrains.annotations.NotNull;

/**
  This is a generated class. Do not edit!
*/
@SuppressWarnings({ "ALL", "DuplicatedCode" })
public final class CRecordServiceRemoveLogObserver implements IGeneratedRecord {

	public final static IId ID                 = CIdFactory.fromObject( "6a633f1e-baf6-4389-92bf-7236a8496a7b" );
	public final static String NAME            = "ServiceRemoveLogObserver";
	public final static String DESCRIPTION     = "Remove the sender as observer from the log catcher.";

	public final static String[] NAMESPACES = { "SYSTEM" };
	public final static boolean IS_NANO_SERVICE = true;

	@NotNull
	public static CRecord create() {
		return new CRecord( ID );
	}

}
