package de.renmevio.nyssr.hsm.records;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.record.IGeneratedRecord;

import org.jetbrains.annotations.NotNull;

/**
 * Start HSM state. ID of a Message during a transition. The
 * next current state will get the message after all
 * EXIT_STATE and ENTER_STATE messages.
 */

public final class CRecordStartHsmState
	implements IGeneratedRecord
{
  /**
   * Record ID in the record registeration
   */
  public static final IId ID = CIdFactory.fromObject("2469ae9b-0a0b-4f3c-baca-3a306813177f");

  /**
   * Internal record name
   */
  public static final String NAME = "StartHsmState";

  /**
   * Description of this record
   */
  public static final String DESCRIPTION = "Start HSM state. ID of a Message during a transition. The next current state will get the message after all EXIT_STATE and ENTER_STATE messages.";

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
    // must stay unique among registered records. Only the next current state receives it, after
    // all leave and enter messages of the transition.
    return new CRecord(ID);
  }
}
