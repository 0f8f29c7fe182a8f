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
 * Record: Validate a token.
 */
@SuppressWarnings("all")
public final  class  CRecordSessionValidate      implements IGeneratedRecord
{
  /** The ID of the record. */
  @NotNull
  public static final IId ID = CIdFactory.fromObject("deb4b364-0890-4380-8c36-a142fcb29034");

  /** The name of the record. */
  @NotNull
  public static final String NAME = "SessionValidate";

  /** The description of the record. */
  @NotNull
  public static final String DESCRIPTION = "Validate a token.";

  /** The name of the node recipes for the slot <code>rights</code>. */
  @NotNull
  public static final String SLOT_RIGHTS = "rights";

  /** The name of the node recipes for the slot <code>token</code>. */
  @NotNull
  public static final String SLOT_TOKEN = "token";

  /** The name of the node recipes for the slot <code>userId</code>. */
  @NotNull
  public static final String SLOT_USER_ID = "userId";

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
    // The new record holds only its ID. The rights, token and user id slots are added by the
    // setters.
    return new CRecord(ID);
  }

  /**
   * Extracts the 'rights' value from the given record.
   */
  public static String[] getRights(@NotNull CRecord aRecord, String[] aDefault)
  {
    ISlot slot = aRecord.getSlot(SLOT_RIGHTS);
    // The default is returned only when the slot is missing, not when it holds null.
    if (slot == null) return aDefault;
    // A slot of another type, such as a single String, makes this cast throw a ClassCastException.
    return (String[])slot.getValue();
  }

  /**
   * Extracts the 'token' value from the given record.
   */
  public static UUID getToken(@NotNull CRecord aRecord, UUID aDefault)
  {
    ISlot slot = aRecord.getSlot(SLOT_TOKEN);
    if (slot == null) return aDefault;
    // This cast throws a ClassCastException unless the slot holds a UUID.
    return (UUID)slot.getValue();
  }

  /**
   * Extracts the 'userId' value from the given record.
   */
  public static String getUserId(@NotNull CRecord aRecord, String aDefault)
  {
    ISlot slot = aRecord.getSlot(SLOT_USER_ID);
    if (slot == null) return aDefault;
    // A present slot with a null value returns null rather than the default.
    return (String)slot.getValue();
  }

  /**
   * Adds a new slot with the name 'rights' and the type 'STRING_ARRAY' to the given record.
   */
  public static void setRights(@NotNull CRecord aRecord, String[] aValue) throws CException
  {
    // The value is stored as STRING_ARRAY so that getRights can cast it back to String[].
    ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING_ARRAY, aValue);
    aRecord.addSlot(SLOT_RIGHTS, slot);
  }

  /**
   * Adds a new slot with the name 'token' and the type 'UUID' to the given record.
   */
  public static void setToken(@NotNull CRecord aRecord, UUID aValue) throws CException
  {
    ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.UUID, aValue);
    // Uses the slot name "token", unlike the "SessionToken" used by the user database records.
    aRecord.addSlot(SLOT_TOKEN, slot);
  }

  /**
   * Adds a new slot with the name 'userId' and the type 'STRING' to the given record.
   */
  public static void setUserId(@NotNull CRecord aRecord, String aValue) throws CException
  {
    ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
    // A CException from building or adding the slot passes straight to the caller.
    aRecord.addSlot(SLOT_USER_ID, slot);
  }
}
