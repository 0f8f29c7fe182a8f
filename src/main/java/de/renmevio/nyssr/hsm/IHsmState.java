/*
 * A named state within a tree: it exposes its machine, its parent and a full name. Like the
 * registry, it adds or removes handlers by record ID and takes messages through handleMessage.
 */
package de.renmevio.nyssr.hsm;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.record.CRecord;

public interface IHsmState
{
  void addMessageHandler(IId aRecordId,
                         IHsmMessageHandler aMessageHandler);

  String getFullName();

  IHsm getHSM();

  IHsmState getParentState();

  String getStateName();

  boolean handleMessage(IHsm aHSM,
                        CEnvelope aEnvelope,
                        CRecord aRecord)
    throws Exception;

  void removeMessageHandler(IId aRecordId);

}
