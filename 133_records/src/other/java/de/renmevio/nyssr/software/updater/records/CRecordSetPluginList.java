package de.renmevio.nyssr.software.updater.records;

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
 * Generated record definition to set the library and plugin list of a node.
 */
public final class CRecordSetPluginList implements IGeneratedRecord
{
   /**
    * The record id.
    */
   public static final IId ID = CIdFactory.fromObject ("55310d32-5724-4c36-a108-b03c0481b746");

   /**
    * The record name.
    */
   public static final String NAME = "SetPluginList";
   

   /**
    * The record description.
    */
   public static final String DESCRIPTION = "Set the library and plugin list of the node. Entries can have short names (json-simple), long names (json-simple-1.1.1), full names (json-simple-1.1.1.jar) or additional hash codes (json-simple-1.1.1.jar(XYNWCBXB3367HES79YHDNA9G6G)).";

   /**
    * Slot id for 'LibraryList'. String[]<br/>
    * List of libraries of the node.
    */
   public static final String SLOT_LIBRARY_LIST = "1";

   /**
    * Slot id for 'PluginList'. String[]<br/>
    * List of plugins of the node.
    */
   public static final String SLOT_PLUGIN_LIST = "2";

   /**
    * Slot id for 'PluginToLoadList'. String[]<br/>
    * List of plugins to load.
    */
   public static final String SLOT_PLUGIN_TO_LOAD_LIST = "3";

   /**
    * Slot id for 'Reboot'. Boolean<br/>
    * Reboot the node.
    */
   public static final String SLOT_REBOOT = "4";

   /**
    * Slot id for 'Session Token'. String<br/>
    * Session token for the record.
    */
   public static final String SLOT_SESSION_TOKEN = "5";

   /**
    * Namespaces this record definition is accessable.
    */
   public static final String[] NAMESPACES = {"SYSTEM"};

   /**
    * True if this is a nano service.
    */
   public static final boolean IS_NANO_SERVICE = true;

   /**
    * Creates a empty Record with the underlying definition.
    *
    * @return The empty record.
    */
   @NotNull
   public static CRecord create ()
   {
      // No slot is set yet, so all five getters return their defaults until the matching setter
      // runs.
      return new CRecord (ID);
   }

   /**
    * Gets the slot 'LibraryList' from the record.
    *
    * @param aRecord  The record to get the slot from.
    * @param aDefault The default to return if not set.
    * @return The value.
    */
   public static String[] getLibraryList (@NotNull CRecord aRecord, String[] aDefault)
   {
      ISlot slot = aRecord.getSlot (SLOT_LIBRARY_LIST);
   
      // A missing slot yields aDefault. A slot present with a null value does not, and yields null
      // here.
      if (null == slot) { return aDefault; }
   
      // Only a String[] value casts cleanly. The three list setters all store STRING_ARRAY to
      // match, and the types must change together.
      return (String[]) slot.getValue ();
   }

   /**
    * Gets the slot 'PluginList' from the record.
    *
    * @param aRecord  The record to get the slot from.
    * @param aDefault The default to return if not set.
    * @return The value.
    */
   public static String[] getPluginList (@NotNull CRecord aRecord, String[] aDefault)
   {
      ISlot slot = aRecord.getSlot (SLOT_PLUGIN_LIST);
   
      if (null == slot) { return aDefault; }
   
      return (String[]) slot.getValue ();
   }

   /**
    * Gets the slot 'PluginToLoadList' from the record.
    *
    * @param aRecord  The record to get the slot from.
    * @param aDefault The default to return if not set.
    * @return The value.
    */
   public static String[] getPluginToLoadList (@NotNull CRecord aRecord, String[] aDefault)
   {
      ISlot slot = aRecord.getSlot (SLOT_PLUGIN_TO_LOAD_LIST);
   
      if (null == slot) { return aDefault; }
   
      return (String[]) slot.getValue ();
   }

   /**
    * Gets the slot 'Reboot' from the record.
    *
    * @param aRecord  The record to get the slot from.
    * @param aDefault The default to return if not set.
    * @return The value.
    */
   public static boolean getReboot (@NotNull CRecord aRecord, boolean aDefault)
   {
      ISlot slot = aRecord.getSlot (SLOT_REBOOT);
   
      // As with the lists, a present slot holding null bypasses aDefault.
      if (null == slot) { return aDefault; }
   
      // Unboxing throws NullPointerException when the slot holds null, and a non-Boolean value
      // throws ClassCastException.
      return (Boolean) slot.getValue ();
   }

   /**
    * Gets the slot 'Session Token' from the record.
    *
    * @param aRecord  The record to get the slot from.
    * @param aDefault The default to return if not set.
    * @return The value.
    */
   public static String getSessionToken (@NotNull CRecord aRecord, String aDefault)
   {
      ISlot slot = aRecord.getSlot (SLOT_SESSION_TOKEN);
   
      if (null == slot) { return aDefault; }
   
      return (String) slot.getValue ();
   }

   /**
    * Sets 'LibraryList' at the record.
    *
    * @param aRecord The record to set the value.
    * @param aValue  The value to set.
    * @throws CException Thrown in case there is a mismatch.
    */
   public static void setLibraryList (@NotNull CRecord aRecord, String[] aValue) throws CException
   {
      // Entries are passed through without parsing their form. "json-simple", "json-simple-1.1.1"
      // and "json-simple-1.1.1.jar" stay three distinct strings and are not normalized here.
      ISlot slot = CSlotFactoryHelper.fromObject (CCommonSlotType.STRING_ARRAY, aValue);
   
      aRecord.addSlot (SLOT_LIBRARY_LIST, slot);
   }

   /**
    * Sets 'PluginList' at the record.
    *
    * @param aRecord The record to set the value.
    * @param aValue  The value to set.
    * @throws CException Thrown in case there is a mismatch.
    */
   public static void setPluginList (@NotNull CRecord aRecord, String[] aValue) throws CException
   {
      ISlot slot = CSlotFactoryHelper.fromObject (CCommonSlotType.STRING_ARRAY, aValue);
   
      // The plugin list and the plugins-to-load list use separate keys, "2" and "3". Setting one
      // never touches the other.
      aRecord.addSlot (SLOT_PLUGIN_LIST, slot);
   }

   /**
    * Sets 'PluginToLoadList' at the record.
    *
    * @param aRecord The record to set the value.
    * @param aValue  The value to set.
    * @throws CException Thrown in case there is a mismatch.
    */
   public static void setPluginToLoadList (@NotNull CRecord aRecord, String[] aValue) throws CException
   {
      ISlot slot = CSlotFactoryHelper.fromObject (CCommonSlotType.STRING_ARRAY, aValue);
   
      aRecord.addSlot (SLOT_PLUGIN_TO_LOAD_LIST, slot);
   }

   /**
    * Sets 'Reboot' at the record.
    *
    * @param aRecord The record to set the value.
    * @param aValue  The value to set.
    * @throws CException Thrown in case there is a mismatch.
    */
   public static void setReboot (@NotNull CRecord aRecord, boolean aValue) throws CException
   {
      // BOOLEAN must stay in step with the Boolean cast in getReboot. The boolean is boxed on the
      // way in.
      ISlot slot = CSlotFactoryHelper.fromObject (CCommonSlotType.BOOLEAN, aValue);
   
      aRecord.addSlot (SLOT_REBOOT, slot);
   }

   /**
    * Sets 'Session Token' at the record.
    *
    * @param aRecord The record to set the value.
    * @param aValue  The value to set.
    * @throws CException Thrown in case there is a mismatch.
    */
   public static void setSessionToken (@NotNull CRecord aRecord, String aValue) throws CException
   {
      ISlot slot = CSlotFactoryHelper.fromObject (CCommonSlotType.STRING, aValue);
   
      // getSessionToken reads the same key, "5", the next free key after those of the built definition.
      aRecord.addSlot (SLOT_SESSION_TOKEN, slot);
   }
}
