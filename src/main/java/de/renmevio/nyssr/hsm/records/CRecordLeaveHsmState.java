package de.renmevio.nyssr.hsm.records;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;

import org.jetbrains.annotations.NotNull;

/**
 * Leave HSM state. ID of a Message during a transition. Every
 * state which lose the active status will get this message.
 */

public final class CRecordLeaveHsmState
	implements IGeneratedRecord
{
  /**
   * Record ID in the record registeration
   */
  public static final IId ID = CIdFactory.fromObject("33e89de0-3bdd-466a-8bea-207dcf507390");

  /**
   * Internal record name
   */
  public static final String NAME = "LeaveHsmState";

  /**
   * Description of this record
   */
  public static final String DESCRIPTION = "Leave HSM state. ID of a Message during a transition. Every state which lose the active status will get this message.";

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
    // This record has no slots and no accessors. Receivers tell it apart only by ID, so the ID
    // must stay unique among registered records and unchanged for existing handlers. States that
    // lose active status receive it during a transition.
    return new CRecord(ID);
  }
}
