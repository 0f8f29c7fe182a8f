package de.renmevio.nyssr.message.panel.records;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;

import org.jetbrains.annotations.NotNull;

/**
 * The record class for {@literal Clear}.
 */
public final class CRecordClear implements IGeneratedRecord
{
   // *********************************************************************************************
   /** The unique id of all instances of this record class. */
   public static final IId    ID            = CIdFactory.fromObject( "98fa8f33-4d14-4890-a144-3a4ef1933bff" );
   /** The name of the record class. */
   public static final String NAME          = "Clear";
   /** The description of the record class. */
   public static final String DESCRIPTION   = "Clear the message panel. Source: owner. Destination: target of the panel instance.";
   /** The namespaces defined in the record. */
   public static final String[]  NAMESPACES = new String[]{};
   /** Nano service flag. */
   public static final boolean    IS_NANO_SERVICE = false;
   // *********************************************************************************************
   // *** END GENERATED CODE ***

   public static @NotNull CRecord create()
   {
      // Clear has no slots, so the id alone is the whole message. Per DESCRIPTION it goes from the
      // owner to the target of the panel instance and asks it to clear the panel.
      return new CRecord(ID);
   }
}
