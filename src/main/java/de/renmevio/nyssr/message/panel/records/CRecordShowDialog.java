package de.renmevio.nyssr.message.panel.records;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;

import org.jetbrains.annotations.NotNull;

/**
 * The record class for {@literal ShowDialog}.
 */
public final class CRecordShowDialog implements IGeneratedRecord
{
   // *********************************************************************************************
   /** The unique id of all instances of this record class. */
   public static final IId    ID            = CIdFactory.fromObject( "d16cd3f3-a058-4bb3-8a81-0c4361a687ba" );
   /** The name of the record class. */
   public static final String NAME          = "ShowDialog";
   /** The description of the record class. */
   public static final String DESCRIPTION   = "Show the message panel dialog. Source: owner. Destination: target of the panel instance.";
   /** The namespaces defined in the record. */
   public static final String[]  NAMESPACES = new String[]{};
   /** Nano service flag. */
   public static final boolean    IS_NANO_SERVICE = false;
   // *********************************************************************************************
   // *** END GENERATED CODE ***

   public static @NotNull CRecord create()
   {
      // ShowDialog has no slots, so the id alone is the whole message. Per DESCRIPTION it goes
      // from the owner to the target of the panel instance and asks it to show the dialog.
      return new CRecord(ID);
   }
}
