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
public final class CRecordServiceLogCatcherAvailable implements IGeneratedRecord {

	public final static IId ID                 = CIdFactory.fromObject( "64974d0c-7dc8-4216-9d9a-c8a1428616ff" );
	public final static String NAME            = "ServiceLogCatcherAvailable";
	public final static String DESCRIPTION     = "Notification that the log catcher is available (or not).";
	public final static String SLOT_AVAILABLE  = "1";

	public final static String[] NAMESPACES = { "MONITOR" };
	public final static boolean IS_NANO_SERVICE = true;

	@NotNull
	public static CRecord create() {
		return new CRecord( ID );
	}

	public static boolean getAvailable( final @NotNull CRecord aRecord, final boolean aDefault ) {
		final var slot = aRecord.getSlot( SLOT_AVAILABLE );
		if ( slot == null )
		{
			return aDefault;
		}

		return (Boolean) slot.getValue();
	}

	public static void setAvailable( final @NotNull CRecord aRecord, final boolean aValue ) throws CException {
		final var slot = CSlotFactoryHelper.fromObject( CCommonSlotType.BOOLEAN, aValue );

		aRecord.addSlot( SLOT_AVAILABLE, slot );
	}

}
