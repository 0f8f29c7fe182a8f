package de.renmevio.nyssr.network.link.cost.collector.records;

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
 * Broadcast of Link Costs.<br>This is the basic structure for the broadcast of a record of calculated link costs.<br>
 * Slots:
 * <ul>
 *   <li>links(rec) : Record of LinkCostData records; Uuid representing the unique link name</li>
 * </ul>
 */
public final class CRecordBroadcastLinkCosts
  implements IGeneratedRecord
{
  /** Uuid of the record: 933d39b7-d64a-47c9-bceb-83e41a3d2221 */
  public static final IId ID = CIdFactory.fromObject("933d39b7-d64a-47c9-bceb-83e41a3d2221");

  /** Name of the record: BroadcastLinkCosts */
  public static final String NAME = "BroadcastLinkCosts";

  /** Description of the record: Broadcast of Link Costs. */
  public static final String DESCRIPTION = "Broadcast of Link Costs.";

  /** Slot with Uuid:links. Name in comments for readability: Links */
  public static final String SLOT_LINKS = "links";

  /** Namespaces of the record. */
  @SuppressWarnings("SpellCheckingInspection")
  public static final String[] NAMESPACES = {
    "SYSTEM"
  };

  /** Defines whether this service can be handled by a nano service. */
  @SuppressWarnings("FieldCanBeLocal")
  public static final boolean IS_NANO_SERVICE = true;

  /**
   * Creates a new record with the Uuid of this record.
   *
   * @return new created record.
   */
  @NotNull
  public static CRecord create()
  {
    // Each call returns a new record tagged with this record's ID; no slots are added here, so the
    // links slot must be set separately with setLinks.
    return new CRecord(ID);
  }

  /**
   * Getter for the slot with Uuid:links.<br>name: Links; Slot with title of link and the cost data for the link<br><br>It is a record with the uuids of the links being transmitted.
   *
   * @param aRecord record from which the slot should be read
   * @param aDefault value returned if the slot is not defined.
   * @return the value of the slot or aDefault if it is not defined.
   */
  public static CRecord getLinks( @NotNull CRecord aRecord, CRecord aDefault )
  {
    // The lookup uses the same SLOT_LINKS key that setLinks writes, so readers and writers of this
    // record stay matched through that one constant.
    ISlot theSlot = aRecord.getSlot(SLOT_LINKS);

    // A missing slot is not an error here: the caller's aDefault, which may itself be null, is
    // returned unchanged.
    if ( theSlot == null )
    {
      return aDefault;
    }

    // The slot is written as a record slot, so its value is cast directly into its Java type.
    return (CRecord)theSlot.getValue();
  }

  /**
   * Setter for the slot with Uuid:links.<br>name: Links; Slot with title of link and the cost data for the link<br><br>It is a record with the uuids of the links being transmitted.
   *
   * @param aRecord writable record in which the slot should be written
   * @param aValue for link title and their costs
   * @throws CException if the aValue has an invalid type.
   */
  public static void setLinks( @NotNull CRecord aRecord, CRecord aValue )
    throws CException
  {
    // Convert into NYSSR data type.
    ISlot theSlot = CSlotFactoryHelper.fromObject(CCommonSlotType.RECORD, aValue);
    // The value is converted before anything is written, so a CException from an invalid value
    // leaves aRecord without a new links slot.
    aRecord.addSlot(SLOT_LINKS, theSlot);
  }
}
