package de.renmevio.nyssr.log.catcher.records;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;
import de.renmevio.nyssr.util.properties.CStringProperties;

import org.jetbrains.annotations.NotNull;

/**
  This is a generated class. Do not edit!
*/
@SuppressWarnings({ "ALL", "DuplicatedCode" })
public final class CRecordLog implements IGeneratedRecord {

	public final static IId ID                 = CIdFactory.fromObject( "7b139e71-a955-4e2a-b3d1-db4ab806479f" );
	public final static String NAME            = "Log";
	public final static String DESCRIPTION     = "A new log entry.";
	public final static String SLOT_CLASS      = "C";
	public final static String SLOT_FILE       = "A";
	public final static String SLOT_FORMATTED_MESSAGE = "1";
	public final static String SLOT_IS_NATIVE_METHOD = "E";
	public final static String SLOT_LEVEL      = "2";
	public final static String SLOT_LINE       = "B";
	public final static String SLOT_LOGGER_NAME = "3";
	public final static String SLOT_MESSAGE    = "4";
	public final static String SLOT_METHOD     = "D";
	public final static String SLOT_PROPERTIES = "9";
	public final static String SLOT_THREAD_ID  = "6";
	public final static String SLOT_THREAD_NAME = "5";
	public final static String SLOT_THREAD_PRIORITY = "7";
	public final static String SLOT_TIME_STAMP = "8";

	public final static String[] NAMESPACES = { };
	public final static boolean IS_NANO_SERVICE = false;

	@NotNull
	public static CRecord create() {
		return new CRecord( ID );
	}

	public static String getClass( final @NotNull CRecord aRecord, final String aDefault ) {
		final var slot = aRecord.getSlot( SLOT_CLASS );
		if ( slot == null )
		{
			return aDefault;
		}

		return (String) slot.getValue();
	}

	public static String getFile( final @NotNull CRecord aRecord, final String aDefault ) {
		final var slot = aRecord.getSlot( SLOT_FILE );
		if ( slot == null )
		{
			return aDefault;
		}

		return (String) slot.getValue();
	}

	public static String getFormattedMessage( final @NotNull CRecord aRecord, final String aDefault ) {
		final var slot = aRecord.getSlot( SLOT_FORMATTED_MESSAGE );
		if ( slot == null )
		{
			return aDefault;
		}

		return (String) slot.getValue();
	}

	public static boolean getIsNativeMethod( final @NotNull CRecord aRecord, final boolean aDefault ) {
		final var slot = aRecord.getSlot( SLOT_IS_NATIVE_METHOD );
		if ( slot == null )
		{
			return aDefault;
		}

		return (Boolean) slot.getValue();
	}

	public static String getLevel( final @NotNull CRecord aRecord, final String aDefault ) {
		final var slot = aRecord.getSlot( SLOT_LEVEL );
		if ( slot == null )
		{
			return aDefault;
		}

		return (String) slot.getValue();
	}

	public static String getLine( final @NotNull CRecord aRecord, final String aDefault ) {
		final var slot = aRecord.getSlot( SLOT_LINE );
		if ( slot == null )
		{
			return aDefault;
		}

		return (String) slot.getValue();
	}

	public static String getLoggerName( final @NotNull CRecord aRecord, final String aDefault ) {
		final var slot = aRecord.getSlot( SLOT_LOGGER_NAME );
		if ( slot == null )
		{
			return aDefault;
		}

		return (String) slot.getValue();
	}

	public static String getMessage( final @NotNull CRecord aRecord, final String aDefault ) {
		final var slot = aRecord.getSlot( SLOT_MESSAGE );
		if ( slot == null )
		{
			return aDefault;
		}

		return (String) slot.getValue();
	}

	public static String getMethod( final @NotNull CRecord aRecord, final String aDefault ) {
		final var slot = aRecord.getSlot( SLOT_METHOD );
		if ( slot == null )
		{
			return aDefault;
		}

		return (String) slot.getValue();
	}

	public static CStringProperties getProperties( final @NotNull CRecord aRecord, final CStringProperties aDefault ) {
		final var slot = aRecord.getSlot( SLOT_PROPERTIES );
		if ( slot == null )
		{
			return aDefault;
		}

		return (CStringProperties) slot.getValue();
	}

	public static String getThreadId( final @NotNull CRecord aRecord, final String aDefault ) {
		final var slot = aRecord.getSlot( SLOT_THREAD_ID );
		if ( slot == null )
		{
			return aDefault;
		}

		return (String) slot.getValue();
	}

	public static String getThreadName( final @NotNull CRecord aRecord, final String aDefault ) {
		final var slot = aRecord.getSlot( SLOT_THREAD_NAME );
		if ( slot == null )
		{
			return aDefault;
		}

		return (String) slot.getValue();
	}

	public static int getThreadPriority( final @NotNull CRecord aRecord, final int aDefault ) {
		final var slot = aRecord.getSlot( SLOT_THREAD_PRIORITY );
		if ( slot == null )
		{
			return aDefault;
		}

		return (Integer) slot.getValue();
	}

	public static long getTimeStamp( final @NotNull CRecord aRecord, final long aDefault ) {
		final var slot = aRecord.getSlot( SLOT_TIME_STAMP );
		if ( slot == null )
		{
			return aDefault;
		}

		return (Long) slot.getValue();
	}

	public static void setClass( final @NotNull CRecord aRecord, final String aValue ) throws CException {
		final var slot = CSlotFactoryHelper.fromObject( CCommonSlotType.STRING, aValue );

		aRecord.addSlot( SLOT_CLASS, slot );
	}

	public static void setFile( final @NotNull CRecord aRecord, final String aValue ) throws CException {
		final var slot = CSlotFactoryHelper.fromObject( CCommonSlotType.STRING, aValue );

		aRecord.addSlot( SLOT_FILE, slot );
	}

	public static void setFormattedMessage( final @NotNull CRecord aRecord, final String aValue ) throws CException {
		final var slot = CSlotFactoryHelper.fromObject( CCommonSlotType.STRING, aValue );

		aRecord.addSlot( SLOT_FORMATTED_MESSAGE, slot );
	}

	public static void setIsNativeMethod( final @NotNull CRecord aRecord, final boolean aValue ) throws CException {
		final var slot = CSlotFactoryHelper.fromObject( CCommonSlotType.BOOLEAN, aValue );

		aRecord.addSlot( SLOT_IS_NATIVE_METHOD, slot );
	}

	public static void setLevel( final @NotNull CRecord aRecord, final String aValue ) throws CException {
		final var slot = CSlotFactoryHelper.fromObject( CCommonSlotType.STRING, aValue );

		aRecord.addSlot( SLOT_LEVEL, slot );
	}

	public static void setLine( final @NotNull CRecord aRecord, final String aValue ) throws CException {
		final var slot = CSlotFactoryHelper.fromObject( CCommonSlotType.STRING, aValue );

		aRecord.addSlot( SLOT_LINE, slot );
	}

	public static void setLoggerName( final @NotNull CRecord aRecord, final String aValue ) throws CException {
		final var slot = CSlotFactoryHelper.fromObject( CCommonSlotType.STRING, aValue );

		aRecord.addSlot( SLOT_LOGGER_NAME, slot );
	}

	public static void setMessage( final @NotNull CRecord aRecord, final String aValue ) throws CException {
		final var slot = CSlotFactoryHelper.fromObject( CCommonSlotType.STRING, aValue );

		aRecord.addSlot( SLOT_MESSAGE, slot );
	}

	public static void setMethod( final @NotNull CRecord aRecord, final String aValue ) throws CException {
		final var slot = CSlotFactoryHelper.fromObject( CCommonSlotType.STRING, aValue );

		aRecord.addSlot( SLOT_METHOD, slot );
	}

	public static void setProperties( final @NotNull CRecord aRecord, final CStringProperties aValue ) throws CException {
		final var slot = CSlotFactoryHelper.fromObject( CCommonSlotType.STRING_PROPERTIES, aValue );

		aRecord.addSlot( SLOT_PROPERTIES, slot );
	}

	public static void setThreadId( final @NotNull CRecord aRecord, final String aValue ) throws CException {
		final var slot = CSlotFactoryHelper.fromObject( CCommonSlotType.STRING, aValue );

		aRecord.addSlot( SLOT_THREAD_ID, slot );
	}

	public static void setThreadName( final @NotNull CRecord aRecord, final String aValue ) throws CException {
		final var slot = CSlotFactoryHelper.fromObject( CCommonSlotType.STRING, aValue );

		aRecord.addSlot( SLOT_THREAD_NAME, slot );
	}

	public static void setThreadPriority( final @NotNull CRecord aRecord, final int aValue ) throws CException {
		final var slot = CSlotFactoryHelper.fromObject( CCommonSlotType.INT, aValue );

		aRecord.addSlot( SLOT_THREAD_PRIORITY, slot );
	}

	public static void setTimeStamp( final @NotNull CRecord aRecord, final long aValue ) throws CException {
		final var slot = CSlotFactoryHelper.fromObject( CCommonSlotType.LONG, aValue );

		aRecord.addSlot( SLOT_TIME_STAMP, slot );
	}

}
