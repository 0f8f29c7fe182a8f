/*
 * Callback that receives the machine, a state, and an envelope with its record, and returns a
 * boolean.
 */
package de.renmevio.nyssr.hsm;

import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.record.CRecord;

public interface IHsmMessageHandler
{
  boolean handleMessage (IHsm aHSM,
                         IHsmState aHSMState,
                         CEnvelope aEnvelope,
                         CRecord aRecord)
    throws Exception;

}
