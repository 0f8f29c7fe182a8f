/*
 * Holds message handlers keyed by record ID. handleMessage takes a machine, an envelope and a
 * record and returns a boolean. Verbosity is a separate switch.
 */
package de.renmevio.nyssr.hsm;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.record.CRecord;

public interface IHsmMessageHandlerRegistry
{
  void addMessageHandler(IId aRecordId,
                         IHsmMessageHandler aMessageHandler);

  boolean handleMessage(IHsm aHSM,
                        CEnvelope aEnvelope,
                        CRecord aRecord)
    throws Exception;

  boolean isVerbose();

  void removeMessageHandler(IId aRecordId);

  void setVerbose(boolean aVerbose);

}
