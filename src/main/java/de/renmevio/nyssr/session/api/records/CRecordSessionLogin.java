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
 * Record: Open a new session.
 */
@SuppressWarnings("all")
public final  class  CRecordSessionLogin      implements IGeneratedRecord
{
  /** The ID of the record. */
  @NotNull
  public static final IId ID = CIdFactory.fromObject("a8c83b58-a567-4eb9-b3b4-ce568899a696");

  /** The name of the record. */
  @NotNull
  public static final String NAME = "SessionLogin";

  /** The description of the record. */
  @NotNull
  public static final String DESCRIPTION = "LogIn.";

  /** The name of the node recipes for the slot <code>pw</code>. */
  @NotNull
  public static final String SLOT_PASSWORD = "pw";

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
    // The new record holds only its ID. The setters below add the slots afterwards.
    return new CRecord(ID);
  }

  /**
   * Extracts the 'pw' value from the given record.
   */
  public static String getPassword(@NotNull CRecord aRecord, String aDefault)
  {
    ISlot slot = aRecord.getSlot(SLOT_PASSWORD);
    // The default is returned only when the slot is missing. A slot that is present but holds null
    // returns null.
    if (slot == null) return aDefault;
    // If a slot with this name holds anything other than a String, this cast throws a
    // ClassCastException.
    return (String)slot.getValue();
  }

  /**
   * Extracts the 'token' value from the given record.
   */
  public static UUID getToken(@NotNull CRecord aRecord, UUID aDefault)
  {
    ISlot slot = aRecord.getSlot(SLOT_TOKEN);
    if (slot == null) return aDefault;
    // The token travels as a UUID object, so a slot holding the token as text would fail this
    // cast.
    return (UUID)slot.getValue();
  }

  /**
   * Extracts the 'userId' value from the given record.
   */
  public static String getUserId(@NotNull CRecord aRecord, String aDefault)
  {
    ISlot slot = aRecord.getSlot(SLOT_USER_ID);
    if (slot == null) return aDefault;
    return (String)slot.getValue();
  }

  /**
   * Adds a new slot with the name 'pw' and the type 'STRING' to the given record.
   */
  public static void setPassword(@NotNull CRecord aRecord, String aValue) throws CException
  {
    // This stores the password under "pw", the same slot name the create-user record uses.
    ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
    aRecord.addSlot(SLOT_PASSWORD, slot);
  }

  /**
   * Adds a new slot with the name 'token' and the type 'UUID' to the given record.
   */
  public static void setToken(@NotNull CRecord aRecord, UUID aValue) throws CException
  {
    // Session records name this slot "token". The user database records name theirs
    // "SessionToken".
    ISlot slot = CSlotFactoryHelper.fromObject(CCommonSlotType.UUID, aValue);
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
