package de.renmevio.nyssr.message.panel.records;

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
 * The record class for {@literal AddMessages}.
 */
public final class CRecordAddMessages implements IGeneratedRecord
{
   // *********************************************************************************************
   /** The unique id of all instances of this record class. */
   public static final IId    ID            = CIdFactory.fromObject( "c375a65a-8b34-4080-90dd-db45038504f8" );
   /** The name of the record class. */
   public static final String NAME          = "AddMessages";
   /** The description of the record class. */
   public static final String DESCRIPTION   = "Add messages to the message panel. Source: owner. Destination: target of the panel instance.";
   /** Constant for the slot string-array of the id 1.*/
   public static final String SLOT_MESSAGES = "1";
   /** The namespaces defined in the record. */
   public static final String[]  NAMESPACES = new String[]{};
   /** Nano service flag. */
   public static final boolean    IS_NANO_SERVICE = false;
   // *********************************************************************************************
   // *** END GENERATED CODE ***

   public static @NotNull CRecord create()
   {
      // Creates a record holding only this class's id. The messages slot stays absent until
      // setMessages is called, so getMessages then returns the caller's default.
      return new CRecord(ID);
   }

   /**
    * Returns the array under slot "1", or aDefault when the slot is absent. The value is cast
    * unchecked, so a non-array value under this key throws ClassCastException.
    */
   public static String[] getMessages(@NotNull CRecord aRecord, String[] aDefault)
   {
      ISlot slot = aRecord.getSlot(SLOT_MESSAGES);
      if ( null == slot )
      {
         return aDefault;
      }
      return (String[]) slot.getValue();
   }

   public static void setMessages(@NotNull CRecord aRecord, String[] aValue) throws CException
   {
      // Builds a STRING_ARRAY slot; a CException from building or adding it goes to the caller.
      ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING_ARRAY, aValue);
      aRecord.addSlot(SLOT_MESSAGES, slot);
   }
}
