/*
 * Static helpers create and read the record that reports that the "Edit Property" dialog has
 * closed. Each setter wraps its value in a slot of a fixed type and adds it under a fixed key. The
 * matching getter looks up that same key and casts the stored value back to the Java type. When no
 * slot exists under the key, the getter returns the caller's default. The three keys are the SLOT_
 * constants.
 */
package de.renmevio.nyssr.impl.dialog.preset.records;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;
import de.renmevio.nyssr.util.properties.CStringProperty;

import org.jetbrains.annotations.NotNull;

public final class CRecordDlgEditPropertyClosed
            implements IGeneratedRecord {
  /**
   * create passes this to the CRecord constructor, so every record made by create carries it.
   */
  public static final     IId                    ID              = CIdFactory.fromObject( "8cd90f94-83ce-44ab-b3a9-98f01416c4c2" );
  public static final     String                 NAME            = "DlgEditPropertyClosed";
  public static final     String                 DESCRIPTION     = "Dialog \"Edit Property\" has been closed.";
  /**
   * Each getter and setter pair shares one key constant, so both sides change together; records
   * written under an old key string would then read as missing and return defaults.
   */
  public static final     String                 SLOT_CREATE     = "create";
  public static final     String                 SLOT_OKAY       = "ok";
  public static final     String                 SLOT_PROPERTY   = "prop";
  @SuppressWarnings( "SpellCheckingInspection" )
  public static final     String[]               NAMESPACES      = new String[0];
  public static final     boolean                IS_NANO_SERVICE = false;

  @NotNull
  public static CRecord create() {
    return new CRecord( ID );
  }

  /**
   * Only a missing slot yields aDefault. A present slot is cast to Boolean and unboxed, so a slot
   * holding null throws NullPointerException instead of returning the default.
   */
  public static boolean getCreate(
              @NotNull final CRecord aRecord,
              final boolean aDefault ) {
    final ISlot lSlot = aRecord.getSlot( SLOT_CREATE );
    if( lSlot == null ) {
      return aDefault;
    }
    return (Boolean) lSlot.getValue();
  }

  public static boolean getOkay(
              @NotNull final CRecord aRecord,
              final boolean aDefault ) {
    final ISlot lSlot = aRecord.getSlot( SLOT_OKAY );
    if( lSlot == null ) {
      return aDefault;
    }
    return (Boolean) lSlot.getValue();
  }

  /**
   * Unlike the boolean getters, a null stored value comes back as null here rather than as
   * aDefault.
   */
  public static CStringProperty getProperty(
              @NotNull final CRecord aRecord,
              final CStringProperty aDefault ) {
    final ISlot lSlot = aRecord.getSlot( SLOT_PROPERTY );
    if( lSlot == null ) {
      return aDefault;
    }
    return (CStringProperty) lSlot.getValue();
  }

  /**
   * The BOOLEAN slot type pairs with getCreate, which casts the stored value back to Boolean.
   */
  public static void setCreate(
              @NotNull final CRecord aRecord,
              final boolean aValue ) throws CException {
    final ISlot lSlot = CSlotFactoryHelper.fromObject( CCommonSlotType.BOOLEAN, aValue );
    aRecord.addSlot( SLOT_CREATE, lSlot );
  }

  public static void setOkay(
              @NotNull final CRecord aRecord,
              final boolean aValue ) throws CException {
    final ISlot lSlot = CSlotFactoryHelper.fromObject( CCommonSlotType.BOOLEAN, aValue );
    aRecord.addSlot( SLOT_OKAY, lSlot );
  }

  public static void setProperty(
              @NotNull final CRecord aRecord,
              final CStringProperty aValue ) throws CException {
    // If the factory throws, addSlot is never reached and the record gets no slot under this key.
    final ISlot lSlot = CSlotFactoryHelper.fromObject( CCommonSlotType.STRING_PROPERTY, aValue );
    aRecord.addSlot( SLOT_PROPERTY, lSlot );
  }
}
