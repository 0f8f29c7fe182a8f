package de.renmevio.nyssr.log.catcher.records;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import org.jetbrains.annotations.NotNull;

/**
  This is a generated class. Do not edit!
*/
@SuppressWarnings({ "ALL", "DuplicatedCode" })
public final class CRecordNotifyLogCaught implements IGeneratedRecord {

	public final static IId ID                 = CIdFactory.fromObject( "cb9215ab-f1cb-48c7-bd11-b442fb9a5aae" );
	public final static String NAME            = "NotifyLogCaught";
	public final static String DESCRIPTION     = "Some new log entries on the way to a consumer.";
	public final static String SLOT_LOG_RECORDS = "1";

	public final static String[] NAMESPACES = { };
	public final static boolean IS_NANO_SERVICE = false;

	@NotNull
	public static CRecord create() {
		return new CRecord( ID );
	}

	public static CRecord[] getLogRecords( final @NotNull CRecord aRecord, final CRecord[] aDefault ) {
		final var slot = aRecord.getSlot( SLOT_LOG_RECORDS );
		if ( slot == null )
		{
			return aDefault;
		}

		return (CRecord[]) slot.getValue();
	}

	public static void setLogRecords( final @NotNull CRecord aRecord, final CRecord[] aValue ) throws CException {
		final var slot = CSlotFactoryHelper.fromObject( CCommonSlotType.RECORD_ARRAY, aValue );

		aRecord.addSlot( SLOT_LOG_RECORDS, slot );
	}

}
