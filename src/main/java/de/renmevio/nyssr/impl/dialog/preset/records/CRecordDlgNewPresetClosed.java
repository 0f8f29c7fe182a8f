/*
 * Static helpers create and read the record that reports that the "New Preset" dialog has closed.
 * It carries an application UUID, an okay flag and a preset name. Each setter builds a typed slot
 * and stores it under a fixed short key, and the matching getter casts the value stored under that
 * key back to its type. A getter returns the caller's default only when the slot is absent.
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

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public final class CRecordDlgNewPresetClosed
            implements IGeneratedRecord {
  /**
   * create hands this to the CRecord constructor, so every record built by create is tagged with
   * it.
   */
  public static final     IId                    ID                     = CIdFactory.fromObject( "86ea2532-42eb-470f-9c2d-7ab0956b001f" );
  public static final     String                 NAME                   = "DlgNewPresetClosed";
  public static final     String                 DESCRIPTION            = "Dialog \"New Preset\" has been closed.";
  /**
   * Setter and getter use the same constant, so changing a key string keeps both in step but makes
   * existing records read as missing.
   */
  public static final     String                 SLOT_APPLICATION_ID    = "app";
  public static final     String                 SLOT_OKAY              = "ok";
  public static final     String                 SLOT_PRESET_NAME       = "n";
  @SuppressWarnings( "SpellCheckingInspection" )
  public static final     String[]               NAMESPACES             = new String[0];
  public static final     boolean                IS_NANO_SERVICE        = false;

  @NotNull
  public static CRecord create() {
    return new CRecord( ID );
  }

  /**
   * A slot holding null returns null, not aDefault; only an absent slot falls back.
   */
  public static UUID getApplicationId(
              @NotNull final CRecord aRecord,
              final UUID aDefault ) {
    final ISlot lSlot = aRecord.getSlot( SLOT_APPLICATION_ID );
    if( lSlot == null ) {
      return aDefault;
    }
    return (UUID) lSlot.getValue();
  }

  /**
   * Casting to Boolean and unboxing means a stored null throws NullPointerException rather than
   * returning aDefault.
   */
  public static boolean getOkay(
              @NotNull final CRecord aRecord,
              final boolean aDefault ) {
    final ISlot lSlot = aRecord.getSlot( SLOT_OKAY );
    if( lSlot == null ) {
      return aDefault;
    }
    return (Boolean) lSlot.getValue();
  }

  public static String getPresetName(
              @NotNull final CRecord aRecord,
              final String aDefault ) {
    final ISlot lSlot = aRecord.getSlot( SLOT_PRESET_NAME );
    if( lSlot == null ) {
      return aDefault;
    }
    return (String) lSlot.getValue();
  }

  /**
   * The UUID slot type matches the UUID cast in getApplicationId.
   */
  public static void setApplicationId(
              @NotNull final CRecord aRecord,
              final UUID aValue ) throws CException {
    final ISlot lSlot = CSlotFactoryHelper.fromObject( CCommonSlotType.UUID, aValue );
    aRecord.addSlot( SLOT_APPLICATION_ID, lSlot );
  }

  public static void setOkay(
              @NotNull final CRecord aRecord,
              final boolean aValue ) throws CException {
    final ISlot lSlot = CSlotFactoryHelper.fromObject( CCommonSlotType.BOOLEAN, aValue );
    aRecord.addSlot( SLOT_OKAY, lSlot );
  }

  public static void setPresetName(
              @NotNull final CRecord aRecord,
              final String aValue ) throws CException {
    // If building the STRING slot throws, the record is left without a preset name slot.
    final ISlot lSlot = CSlotFactoryHelper.fromObject( CCommonSlotType.STRING, aValue );
    aRecord.addSlot( SLOT_PRESET_NAME, lSlot );
  }
}
