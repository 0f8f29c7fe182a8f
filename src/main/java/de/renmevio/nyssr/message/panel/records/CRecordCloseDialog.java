package de.renmevio.nyssr.message.panel.records;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;

import org.jetbrains.annotations.NotNull;

/**
 * The record class for {@literal CloseDialog}.
 */
public final class CRecordCloseDialog implements IGeneratedRecord
{
   // *********************************************************************************************
   /** The unique id of all instances of this record class. */
   public static final IId    ID            = CIdFactory.fromObject( "d618566a-fa62-4de1-879b-160754bedfee" );
   /** The name of the record class. */
   public static final String NAME          = "CloseDialog";
   /** The description of the record class. */
   public static final String DESCRIPTION   = "Close the message panel dialog. Source: owner. Destination: target of the panel instance.";
   /** The namespaces defined in the record. */
   public static final String[]  NAMESPACES = new String[]{};
   /** Nano service flag. */
   public static final boolean    IS_NANO_SERVICE = false;
   // *********************************************************************************************
   // *** END GENERATED CODE ***

   public static @NotNull CRecord create()
   {
      // CloseDialog has no slots, so the id alone is the whole message. Per DESCRIPTION it goes
      // from the owner to the target of the panel instance and asks it to close the dialog.
      return new CRecord(ID);
   }
}
