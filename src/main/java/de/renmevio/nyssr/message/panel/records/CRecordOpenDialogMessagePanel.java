/*
 * Writes and reads one record kind, identified by a fixed id, that carries up to five optional
 * typed slots: a background and a foreground color, a widget id, a target address and an integer.
 * create() yields a record with this id; each setter wraps its value in a slot of the matching
 * common slot type and adds it under a fixed slot key. Each getter looks up that key and returns
 * the caller's default when the slot is absent, otherwise it casts the slot value. Setters and
 * getters share only the key constants, so the slot type written under a key must match the type
 * its getter casts to.
 */
package de.renmevio.nyssr.message.panel.records;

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

import java.awt.Color;

import org.jetbrains.annotations.NotNull;

/**
 * The record class for {@literal OpenDialogMessagePanel}.
 */
public final class CRecordOpenDialogMessagePanel implements IGeneratedRecord
{
   // *********************************************************************************************
   /** The unique id of all instances of this record class. */
   public static final IId    ID                      = CIdFactory.fromObject( "36889cf6-e037-44ab-8373-a4cc57a508a6" );
   /** The name of the record class. */
   public static final String NAME                    = "OpenDialogMessagePanel";
   /** The description of the record class. */
   public static final String DESCRIPTION             = "Embed a message panel into a widget set. Source: RemoteSkin server target (owner). Destination: Message Panel Main target. Is derived from CRecordOpenDialog";
   /** Constant for the slot Color of the id 3.*/
   public static final String SLOT_BACKGROUND         = "3";
   /** Constant for the slot WidgetId of the id 2.*/
   public static final String SLOT_CENTER_DLG_ABOVE   = "2";
   /** Constant for the slot TargetAddress of the id 100.*/
   public static final String SLOT_DIALOG_TARGET_ADDRESS = "100";
   /** Constant for the slot Color of the id 4.*/
   public static final String SLOT_FOREGROUND         = "4";
   /** Constant for the slot Integer of the id 1.*/
   public static final String SLOT_PANEL_TYPE         = "1";
   /** The namespaces defined in the record. */
   public static final String[]  NAMESPACES = new String[]{};
   /** Nano service flag. */
   public static final boolean    IS_NANO_SERVICE = false;
   // *********************************************************************************************
   // *** END GENERATED CODE ***

   public static @NotNull CRecord create()
   {
      // The new record holds none of the slots below, so every getter returns its default until
      // the matching setter has run.
      return new CRecord(ID);
   }

   public static Color getBackground(@NotNull CRecord aRecord, Color aDefault)
   {
      ISlot slot = aRecord.getSlot(SLOT_BACKGROUND);
      // Only a missing slot selects the default; a slot that is present is always cast, whatever
      // it holds.
      if ( null == slot )
      {
         return aDefault;
      }
      // The cast relies on key "3" holding a COLOR slot as setBackground writes it; any other
      // value type under that key would throw ClassCastException here.
      return (Color) slot.getValue();
   }

   public static CWidgetId getCenterDlgAbove(@NotNull CRecord aRecord, CWidgetId aDefault)
   {
      ISlot slot = aRecord.getSlot(SLOT_CENTER_DLG_ABOVE);
      if ( null == slot )
      {
         return aDefault;
      }
      return (CWidgetId) slot.getValue();
   }

   public static CTargetAddress getDialogTargetAddress(@NotNull CRecord aRecord, CTargetAddress aDefault)
   {
      ISlot slot = aRecord.getSlot(SLOT_DIALOG_TARGET_ADDRESS);
      if ( null == slot )
      {
         return aDefault;
      }
      return (CTargetAddress) slot.getValue();
   }

   public static Color getForeground(@NotNull CRecord aRecord, Color aDefault)
   {
      ISlot slot = aRecord.getSlot(SLOT_FOREGROUND);
      if ( null == slot )
      {
         return aDefault;
      }
      return (Color) slot.getValue();
   }

   /**
    * Example: after setPanelType(r, 2), getPanelType(r, 0) returns 2 by unboxing the stored
    * Integer, while on a fresh record it returns 0.
    */
   public static int getPanelType(@NotNull CRecord aRecord, int aDefault)
   {
      ISlot slot = aRecord.getSlot(SLOT_PANEL_TYPE);
      if ( null == slot )
      {
         return aDefault;
      }
      return (Integer) slot.getValue();
   }

   public static void setBackground(@NotNull CRecord aRecord, Color aValue) throws CException
   {
      // Background and foreground share the COLOR slot type and differ only in key, "3" here and
      // "4" in setForeground, so mixing up the keys would swap the colors without any error.
      ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.COLOR, aValue);
      aRecord.addSlot(SLOT_BACKGROUND, slot);
   }

   public static void setCenterDlgAbove(@NotNull CRecord aRecord, CWidgetId aValue) throws CException
   {
      ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.WIDGET_ID, aValue);
      aRecord.addSlot(SLOT_CENTER_DLG_ABOVE, slot);
   }

   /**
    * The target address uses key "100", apart from the other keys 1 to 4, and is read back by
    * getDialogTargetAddress through the same constant.
    */
   public static void setDialogTargetAddress(@NotNull CRecord aRecord, CTargetAddress aValue) throws CException
   {
      ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.TARGET_ADDRESS, aValue);
      aRecord.addSlot(SLOT_DIALOG_TARGET_ADDRESS, slot);
   }

   public static void setForeground(@NotNull CRecord aRecord, Color aValue) throws CException
   {
      ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.COLOR, aValue);
      aRecord.addSlot(SLOT_FOREGROUND, slot);
   }

   public static void setPanelType(@NotNull CRecord aRecord, int aValue) throws CException
   {
      ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.INT, aValue);
      aRecord.addSlot(SLOT_PANEL_TYPE, slot);
   }
}
