package de.renmevio.nyssr.remoteskin.dialog.monitor.records;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

/**
 * Record Interface for "NotifyDialogOpened"
 *
 */
public final class CRecordNotifyDialogOpened
   implements
   IGeneratedRecord
   {

   /**
    * Generic record id.
    */
   public static final IId ID = CIdFactory.fromObject( "588d17f7-1065-40a3-ab7a-2729b320a361" );

   /**
    * Generic name of NotifyDialogOpened.
    */
   public static final String NAME = "NotifyDialogOpened";

   /**
    * NotifyDialogOpened description.
    */
   public static final String DESCRIPTION = "Notification that a RemoteSkin dialog has been created.";

   /**
    * Slot id for ClientContextAddress.
    */
   public static final String SLOT_CLIENT_CONTEXT_ADDRESS = "3";

   /**
    * Slot id for ClientContextId.
    */
   public static final String SLOT_CLIENT_CONTEXT_ID = "2";

   /**
    * Slot id for DialogType.
    */
   public static final String SLOT_DIALOG_TYPE = "6";

   /**
    * Slot id for Id.
    */
   public static final String SLOT_ID = "1";

   /**
    * Slot id for ParentWidgetId.
    */
   public static final String SLOT_PARENT_WIDGET_ID = "5";

   /**
    * Slot id for PlatformType.
    */
   public static final String SLOT_PLATFORM_TYPE = "4";

   /**
    * Namespaces of NotifyDialogOpened.
    */
   public static final String[] NAMESPACES = { "SYSTEM", };

   /**
    * Is NotifyDialogOpened a nano service method?
    */
   public static final boolean IS_NANO_SERVICE = true;

   /**
    * Get new instance of record.
    */
   @NotNull
   public static
   CRecord
   create()
      {
      // The new record holds no slots yet, so every getter below returns its aDefault until the
      // matching setter has run on this record.
      return new CRecord( ID );
      }

   /**
    * Get value of slot ClientContextAddress.
    * 
    * @param aRecord record to get value from
    * @param aDefault default value to use when slot doesn't exist
    * @return value of slot
    */
   public static CTargetAddress getClientContextAddress( @NotNull final CRecord aRecord, final CTargetAddress aDefault )
      {
      final ISlot slot = aRecord.getSlot( SLOT_CLIENT_CONTEXT_ADDRESS );
      // Only a missing slot falls back to aDefault. A slot that is present but holds null returns
      // null, not the default.
      if( slot == null )
         {
         return aDefault;
         }
      // The value is cast without a type check. Any slot stored under key "3" with a value of
      // another type throws ClassCastException here.
      return (de.renmevio.nyssr.address.CTargetAddress)slot.getValue();
      }

   /**
    * Get value of slot ClientContextId.
    * 
    * @param aRecord record to get value from
    * @param aDefault default value to use when slot doesn't exist
    * @return value of slot
    */
   public static IId getClientContextId( @NotNull final CRecord aRecord, final IId aDefault )
      {
      final ISlot slot = aRecord.getSlot( SLOT_CLIENT_CONTEXT_ID );
      if( slot == null )
         {
         return aDefault;
         }
      return (de.renmevio.nyssr.id.IId)slot.getValue();
      }

   /**
    * Get value of slot DialogType.
    * 
    * @param aRecord record to get value from
    * @param aDefault default value to use when slot doesn't exist
    * @return value of slot
    */
   public static String getDialogType( @NotNull final CRecord aRecord, final String aDefault )
      {
      final ISlot slot = aRecord.getSlot( SLOT_DIALOG_TYPE );
      if( slot == null )
         {
         return aDefault;
         }
      // Reading through the plain String cast succeeds for any string slot, so only the key keeps
      // DialogType apart from PlatformType.
      return (java.lang.String)slot.getValue();
      }

   /**
    * Get value of slot Id.
    * 
    * @param aRecord record to get value from
    * @param aDefault default value to use when slot doesn't exist
    * @return value of slot
    */
   public static UUID getId( @NotNull final CRecord aRecord, final UUID aDefault )
      {
      final ISlot slot = aRecord.getSlot( SLOT_ID );
      if( slot == null )
         {
         return aDefault;
         }
      return (java.util.UUID)slot.getValue();
      }

   /**
    * Get value of slot ParentWidgetId.
    * 
    * @param aRecord record to get value from
    * @param aDefault default value to use when slot doesn't exist
    * @return value of slot
    */
   public static CWidgetId getParentWidgetId( @NotNull final CRecord aRecord, final CWidgetId aDefault )
      {
      final ISlot slot = aRecord.getSlot( SLOT_PARENT_WIDGET_ID );
      if( slot == null )
         {
         return aDefault;
         }
      return (de.renmevio.nyssr.id.widget.CWidgetId)slot.getValue();
      }

   /**
    * Get value of slot PlatformType.
    * 
    * @param aRecord record to get value from
    * @param aDefault default value to use when slot doesn't exist
    * @return value of slot
    */
   public static String getPlatformType( @NotNull final CRecord aRecord, final String aDefault )
      {
      final ISlot slot = aRecord.getSlot( SLOT_PLATFORM_TYPE );
      if( slot == null )
         {
         return aDefault;
         }
      return (java.lang.String)slot.getValue();
      }

   /**
    * Sets value of slot ClientContextAddress.
    * 
    * @param aRecord record to set value in
    * @param aValue value of slot
    */
   public static void setClientContextAddress( @NotNull final CRecord aRecord, final CTargetAddress aValue )
      throws CException
      {
      // The TARGET_ADDRESS slot type must stay paired with the CTargetAddress cast in
      // getClientContextAddress. Changing one without the other breaks reading.
      final ISlot slot = CSlotFactoryHelper.fromObject( CCommonSlotType.TARGET_ADDRESS, aValue );
      aRecord.addSlot( SLOT_CLIENT_CONTEXT_ADDRESS, slot );
      }

   /**
    * Sets value of slot ClientContextId.
    * 
    * @param aRecord record to set value in
    * @param aValue value of slot
    */
   public static void setClientContextId( @NotNull final CRecord aRecord, final IId aValue )
      throws CException
      {
      final ISlot slot = CSlotFactoryHelper.fromObject( CCommonSlotType.ID, aValue );
      // Key "2" holds an IId. Key "1" holds a java.util.UUID. These two slots are not
      // interchangeable even though both are identifiers.
      aRecord.addSlot( SLOT_CLIENT_CONTEXT_ID, slot );
      }

   /**
    * Sets value of slot DialogType.
    * 
    * @param aRecord record to set value in
    * @param aValue value of slot
    */
   public static void setDialogType( @NotNull final CRecord aRecord, final String aValue )
      throws CException
      {
      // DialogType and PlatformType both use the STRING slot type under different keys, "6" and
      // "4". Exchanging the keys would silently swap the two values, because the String casts
      // cannot tell them apart.
      final ISlot slot = CSlotFactoryHelper.fromObject( CCommonSlotType.STRING, aValue );
      aRecord.addSlot( SLOT_DIALOG_TYPE, slot );
      }

   /**
    * Sets value of slot Id.
    * 
    * @param aRecord record to set value in
    * @param aValue value of slot
    */
   public static void setId( @NotNull final CRecord aRecord, final UUID aValue )
      throws CException
      {
      // Stored with the UUID slot type, so getId can cast the value straight back to
      // java.util.UUID.
      final ISlot slot = CSlotFactoryHelper.fromObject( CCommonSlotType.UUID, aValue );
      aRecord.addSlot( SLOT_ID, slot );
      }

   /**
    * Sets value of slot ParentWidgetId.
    * 
    * @param aRecord record to set value in
    * @param aValue value of slot
    */
   public static void setParentWidgetId( @NotNull final CRecord aRecord, final CWidgetId aValue )
      throws CException
      {
      // The WIDGET_ID slot type matches the CWidgetId cast in getParentWidgetId. A record built
      // elsewhere with another type under key "5" would fail there.
      final ISlot slot = CSlotFactoryHelper.fromObject( CCommonSlotType.WIDGET_ID, aValue );
      aRecord.addSlot( SLOT_PARENT_WIDGET_ID, slot );
      }

   /**
    * Sets value of slot PlatformType.
    * 
    * @param aRecord record to set value in
    * @param aValue value of slot
    */
   public static void setPlatformType( @NotNull final CRecord aRecord, final String aValue )
      throws CException
      {
      final ISlot slot = CSlotFactoryHelper.fromObject( CCommonSlotType.STRING, aValue );
      aRecord.addSlot( SLOT_PLATFORM_TYPE, slot );
      }
   }
