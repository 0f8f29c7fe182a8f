package de.renmevio.nyssr.session.api.records;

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

/**
 * Record: Close the session.
 */
@SuppressWarnings("all")
public final  class  CRecordSessionLogout      implements IGeneratedRecord
{
  /** The ID of the record. */
  @NotNull
  public static final IId ID = CIdFactory.fromObject("7f736870-b41b-48ea-9220-6f104cae17d3");

  /** The name of the record. */
  @NotNull
  public static final String NAME = "SessionLogout";

  /** The description of the record. */
  @NotNull
  public static final String DESCRIPTION = "Close the session.";

  /** The name of the node recipes for the slot <code>token</code>. */
  @NotNull
  public static final String SLOT_TOKEN = "token";

  /** The names of the platform specific node recipes of this micro service. */
  @NotNull
  public static final String @NotNull [] NAMESPACES = new String @NotNull [] {
  };

  /** Is this a nano service? */
  public static final boolean IS_NANO_SERVICE = false;

  /**
   * Create a new empty record.
   */
  @NotNull
  public static CRecord create()
  {
    // The new record holds only its ID. setToken adds the token slot.
    return new CRecord(ID);
  }

  /**
   * Extracts the 'token' value from the given record.
   */
  public static UUID getToken(@NotNull CRecord aRecord, UUID aDefault)
  {
    ISlot slot = aRecord.getSlot(SLOT_TOKEN);
    // A missing slot returns the default. A present slot with a null value returns null.
    if (slot == null) return aDefault;
    // This cast throws a ClassCastException when the slot holds anything but a UUID.
    return (UUID)slot.getValue();
  }

  /**
   * Adds a new slot with the name 'token' and the type 'UUID' to the given record.
   */
  public static void setToken(@NotNull CRecord aRecord, UUID aValue) throws CException
  {
    ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.UUID, aValue);
    // Uses the slot name "token", the same as the login and validate records.
    aRecord.addSlot(SLOT_TOKEN, slot);
  }
}
