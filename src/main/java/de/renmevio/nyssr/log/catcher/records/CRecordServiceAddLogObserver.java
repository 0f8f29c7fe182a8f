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
public final class CRecordServiceAddLogObserver implements IGeneratedRecord {

	public final static IId ID                 = CIdFactory.fromObject( "a547063a-89a1-4249-b5ea-af4be4ad497c" );
	public final static String NAME            = "ServiceAddLogObserver";
	public final static String DESCRIPTION     = "Add the sender as observer to the log catcher.";

	public final static String[] NAMESPACES = { "SYSTEM" };
	public final static boolean IS_NANO_SERVICE = true;

	@NotNull
	public static CRecord create() {
		return new CRecord( ID );
	}

}
