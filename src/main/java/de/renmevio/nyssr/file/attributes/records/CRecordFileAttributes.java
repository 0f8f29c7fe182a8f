package de.renmevio.nyssr.file.attributes.records;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotFactoryHelper;
import de.renmevio.nyssr.slot.ISlot;
import de.renmevio.nyssr.util.CBitField;

import org.jetbrains.annotations.NotNull;

/**
 * File attributes.
 */

public final class CRecordFileAttributes
	implements IGeneratedRecord
{
  /**
   * Record ID in the record registeration
   */
  public static final IId ID = CIdFactory.fromObject("a14b820c-efa6-498b-8c2e-ffd2b45a4d9d");

  /**
   * Internal record name
   */
  public static final String NAME = "FileAttributes";

  /**
   * Description of this record
   */
  public static final String DESCRIPTION = "File attributes.";

  /**
   * Slot name: File attributes
   *
   * Filesystem attributes (e.g. executable, rwx, ...)
   */
  public static final String SLOT_FILE_ATTRIBUTES_BIT_FIELD = "bitField";

  /**
   * Slot name: File creation timestamp
   *
   * Creation timestamp of the file
   */
  public static final String SLOT_FILE_ATTRIBUTES_CREATION_TIME = "creation";

  /**
   * Slot name: Group name
   *
   * Unix group name
   */
  public static final String SLOT_FILE_ATTRIBUTES_GROUP_NAME = "group";

  /**
   * Slot name: Last access timestamp
   *
   * Timestamp of last access of the file
   */
  public static final String SLOT_FILE_ATTRIBUTES_LAST_ACCESS_TIME = "access";

  /**
   * Slot name: Last modification timestamp
   *
   * Timestamp of last modification of the file
   */
  public static final String SLOT_FILE_ATTRIBUTES_LAST_MODIFIED_TIME = "modified";

  /**
   * Slot name: Owner name
   *
   * Unix owner name
   */
  public static final String SLOT_FILE_ATTRIBUTES_OWNER_NAME = "owner";

  /**
   * Slot name: Filesize
   *
   * Filesize
   */
  public static final String SLOT_FILE_ATTRIBUTES_SIZE = "fSize";

  /**
   * Namespaces of this record (none in that case)
   */
  public static final String[] NAMESPACES = new String[] { };

  /**
   * Nano service flag
   */
  public static final boolean IS_NANO_SERVICE = false;

  /**
   * Create a new instance of this record.
   *
   * @return
   *   Return a new instance of this record.
   */
  @NotNull
  public static CRecord create()
  {
    // Only the ID is passed; slots come from the setters below, and each getter returns its
    // default for any slot not yet set.
    return new CRecord(ID);
  }

  /**
   * Getter for slot "bitField"
   *
   * This is the main bitfield for file attributes
   *
   * @param aRecord
   *   The record we want to read the slot from.
   * @param aDefault
   *   The default value reported, in case the slot does not exist in the
   *   record.
   * @return
   *   The attributes to be returned
   */
  public static CBitField getFileAttributesBitField(@NotNull CRecord aRecord,
                                                    CBitField aDefault)
  {
    // Looked up by the same name constant the matching setter writes, so renaming a constant
    // changes both sides at once.
    ISlot lSlot = aRecord.getSlot(SLOT_FILE_ATTRIBUTES_BIT_FIELD);
    // The default is used only when the slot is absent. A slot that is present but holds null
    // yields null here.
    if (null == lSlot)
    {
      /* slot is not in record => return the default value */
      return aDefault;
    }
    // The slot is written as BIT_FIELD by the setter. A slot of another type under this name makes
    // the cast throw ClassCastException.
    return (CBitField)lSlot.getValue();
  }

  /**
   * Getter for slot "creation"
   *
   * This is the time the file was created
   *
   * @param aRecord
   *   The record we want to read the slot from.
   * @param aDefault
   *   The default value reported, in case the slot does not exist in the
   *   record.
   * @return
   *   The attributes to be returned
   */
  public static long getFileAttributesCreationTime(@NotNull CRecord aRecord,
                                                   long aDefault)
  {
    ISlot lSlot = aRecord.getSlot(SLOT_FILE_ATTRIBUTES_CREATION_TIME);
    if (null == lSlot)
    {
      /* slot is not in record => return the default value */
      return aDefault;
    }
    // The value is cast to Long and then unboxed to long. A present slot with a null value throws
    // NullPointerException, and an Integer or other non-Long value throws ClassCastException.
    return (Long)lSlot.getValue();
  }

  /**
   * Getter for slot "group"
   *
   * Unix group name
   *
   * @param aRecord
   *   The record we want to read the slot from.
   * @param aDefault
   *   The default value reported, in case the slot does not exist in the
   *   record.
   * @return
   *   The attributes to be returned
   */
  public static String getFileAttributesGroupName(@NotNull CRecord aRecord,
                                                  String aDefault)
  {
    ISlot lSlot = aRecord.getSlot(SLOT_FILE_ATTRIBUTES_GROUP_NAME);
    if (null == lSlot)
    {
      /* slot is not in record => return the default value */
      return aDefault;
    }
    // Returns whatever string the slot holds, including null or an empty string. The caller's
    // default applies only when the slot is missing entirely.
    return (String)lSlot.getValue();
  }

  /**
   * Getter for slot "access"
   *
   * This is the time the file was accessed for the last time
   *
   * @param aRecord
   *   The record we want to read the slot from.
   * @param aDefault
   *   The default value reported, in case the slot does not exist in the
   *   record.
   * @return
   *   The attributes to be returned
   */
  public static long getFileAttributesLastAccessTime(@NotNull CRecord aRecord,
                                                     long aDefault)
  {
    ISlot lSlot = aRecord.getSlot(SLOT_FILE_ATTRIBUTES_LAST_ACCESS_TIME);
    if (null == lSlot)
    {
      /* slot is not in record => return the default value */
      return aDefault;
    }
    // Same rule as the creation time: the slot must hold a non-null Long, or the cast and unboxing
    // throw.
    return (Long)lSlot.getValue();
  }

  /**
   * Getter for slot "modified"
   *
   * This is the time the file was modified
   *
   * @param aRecord
   *   The record we want to read the slot from.
   * @param aDefault
   *   The default value reported, in case the slot does not exist in the
   *   record.
   * @return
   *   The attributes to be returned
   */
  public static long getFileAttributesLastModifiedTime(@NotNull CRecord aRecord,
                                                       long aDefault)
  {
    ISlot lSlot = aRecord.getSlot(SLOT_FILE_ATTRIBUTES_LAST_MODIFIED_TIME);
    if (null == lSlot)
    {
      /* slot is not in record => return the default value */
      return aDefault;
    }
    // Same rule as the creation time: the slot must hold a non-null Long, or the cast and unboxing
    // throw.
    return (Long)lSlot.getValue();
  }

  /**
   * Getter for slot "owner"
   *
   * Unix user name
   *
   * @param aRecord
   *   The record we want to read the slot from.
   * @param aDefault
   *   The default value reported, in case the slot does not exist in the
   *   record.
   * @return
   *   The attributes to be returned
   */
  public static String getFileAttributesOwnerName(@NotNull CRecord aRecord,
                                                  String aDefault)
  {
    ISlot lSlot = aRecord.getSlot(SLOT_FILE_ATTRIBUTES_OWNER_NAME);
    if (null == lSlot)
    {
      /* slot is not in record => return the default value */
      return aDefault;
    }
    // Like the group name, a present slot is returned as is, even when its value is null.
    return (String)lSlot.getValue();
  }

  /**
   * Getter for slot "fSize"
   *
   * This is the file size
   *
   * @param aRecord
   *   The record we want to read the slot from.
   * @param aDefault
   *   The default value reported, in case the slot does not exist in the
   *   record.
   * @return
   *   The attributes to be returned
   */
  public static long getFileAttributesSize(@NotNull CRecord aRecord,
                                           long aDefault)
  {
    ISlot lSlot = aRecord.getSlot(SLOT_FILE_ATTRIBUTES_SIZE);
    if (null == lSlot)
    {
      /* slot is not in record => return the default value */
      return aDefault;
    }
    // The size is read back as a Long because the setter stores it with slot type LONG. Both sides
    // must keep that type in step.
    return (Long)lSlot.getValue();
  }

  /**
   * Setter for slot "bitField"
   *
   * This is the main bitfield for file attributes
   *
   * @param aRecord
   *   The record we want to add the slot to.
   * @param aValue
   *   The attributes to be stored.
   * @throws CException
   *   Throws and exception in any error case(e.g. if the slot type could not
   *   detected
   */
  public static void setFileAttributesBitField(@NotNull CRecord aRecord,
                                               CBitField aValue)
    throws CException
  {
    // The slot type is named explicitly rather than inferred from the value, so a null bit field
    // still gets a BIT_FIELD slot if the factory accepts it.
    ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.BIT_FIELD,
                                                aValue);
    // The slot name must match the getter's constant, or the getter will report the default.
    aRecord.addSlot(SLOT_FILE_ATTRIBUTES_BIT_FIELD,
                    lSlot);
  }

  /**
   * Setter for slot "creation"
   *
   * This is the time the file was created
   *
   * @param aRecord
   *   The record we want to add the slot to.
   * @param aValue
   *   The attributes to be stored.
   * @throws CException
   *   Throws and exception in any error case(e.g. if the slot type could not
   *   detected
   */
  public static void setFileAttributesCreationTime(@NotNull CRecord aRecord,
                                                   long aValue)
    throws CException
  {
    // The primitive long is boxed before reaching the factory, so getters must cast to Long, not
    // Integer.
    ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.LONG, aValue);
    aRecord.addSlot(SLOT_FILE_ATTRIBUTES_CREATION_TIME,
                    lSlot);
  }

  /**
   * Setter for slot "group"
   *
   * Unix group name
   *
   * @param aRecord
   *   The record we want to add the slot to.
   * @param aValue
   *   The attributes to be stored.
   * @throws CException
   *   Throws and exception in any error case(e.g. if the slot type could not
   *   detected
   */
  public static void setFileAttributesGroupName(@NotNull CRecord aRecord,
                                                String aValue)
    throws CException
  {
    // Stored as STRING, which is the type the getter casts back to.
    ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
    aRecord.addSlot(SLOT_FILE_ATTRIBUTES_GROUP_NAME,
                    lSlot);
  }

  /**
   * Setter for slot "access"
   *
   * This is the time the file was accessed for the last time
   *
   * @param aRecord
   *   The record we want to add the slot to.
   * @param aValue
   *   The attributes to be stored.
   * @throws CException
   *   Throws and exception in any error case(e.g. if the slot type could not
   *   detected
   */
  public static void setFileAttributesLastAccessTime(@NotNull CRecord aRecord,
                                                     long aValue)
    throws CException
  {
    // Stored as LONG to match the Long cast in the access-time getter.
    ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.LONG, aValue);
    aRecord.addSlot(SLOT_FILE_ATTRIBUTES_LAST_ACCESS_TIME,
                    lSlot);
  }

  /**
   * Setter for slot "modified"
   *
   * This is the time the file was modified
   *
   * @param aRecord
   *   The record we want to add the slot to.
   * @param aValue
   *   The attributes to be stored.
   * @throws CException
   *   Throws and exception in any error case(e.g. if the slot type could not
   *   detected
   */
  public static void setFileAttributesLastModifiedTime(@NotNull CRecord aRecord,
                                                       long aValue)
    throws CException
  {
    // Stored as LONG to match the Long cast in the modified-time getter.
    ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.LONG, aValue);
    aRecord.addSlot(SLOT_FILE_ATTRIBUTES_LAST_MODIFIED_TIME,
                    lSlot);
  }

  /**
   * Setter for slot "owner"
   *
   * Unix user name
   *
   * @param aRecord
   *   The record we want to add the slot to.
   * @param aValue
   *   The attributes to be stored.
   * @throws CException
   *   Throws and exception in any error case(e.g. if the slot type could not
   *   detected
   */
  public static void setFileAttributesOwnerName(@NotNull CRecord aRecord,
                                                String aValue)
    throws CException
  {
    // Stored as STRING, which is the type the owner getter casts back to.
    ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.STRING, aValue);
    aRecord.addSlot(SLOT_FILE_ATTRIBUTES_OWNER_NAME,
                    lSlot);
  }

  /**
   * Setter for slot "fSize"
   *
   * This is the file size
   *
   * @param aRecord
   *   The record we want to add the slot to.
   * @param aValue
   *   The attributes to be stored.
   * @throws CException
   *   Throws and exception in any error case(e.g. if the slot type could not
   *   detected
   */
  public static void setFileAttributesSize(@NotNull CRecord aRecord,
                                           long aValue)
    throws CException
  {
    // Stored as LONG, so sizes above the int range keep their full value.
    ISlot lSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.LONG, aValue);
    aRecord.addSlot(SLOT_FILE_ATTRIBUTES_SIZE,
                    lSlot);
  }
}
