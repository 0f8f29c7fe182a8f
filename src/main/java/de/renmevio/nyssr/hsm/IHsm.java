/*
 * Declares a state machine whose states form a tree, built from top states and child states under
 * a parent given by object or by name. Callers start it in an initial state, pass it messages, and
 * move it between states. It also reports its current and previous state and the last envelope and
 * record.
 */
package de.renmevio.nyssr.hsm;

import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.message.CMessage;
import de.renmevio.nyssr.record.CRecord;

public interface IHsm
{
  IHsmState addChildState(String aStateName,
                          IHsmState aParentState);

  IHsmState addChildState(String aStateName,
                          String aParentStateName);

  IHsmState addTopState(String aStateName);

  IHsmState getCurrentState();

  String getHsmName();

  CEnvelope getLastEnvelope();

  CRecord getLastRecord();

  Object getOwnerOrLogger();

  IHsmState getPreviousCurrentState();

  IHsmState getStateByName(String aStateName);

  IHsmState[] getStates();

  void handleHsmMessage(CMessage aMessage)
    throws Exception;

  boolean isChildState(IHsmState aState,
                       IHsmState aParentState);

  boolean isStateActive(IHsmState aHsmState);

  boolean isVerbose();

  void setVerbose(boolean aVerbose);

  void startHSM(IHsmState aInitialState);

  void startHSM(String aInitialStateName);

  /**
   * Both transition forms and handleHsmMessage declare Exception, so callers must catch or
   * propagate it.
   */
  void transitionToState(IHsmState aState)
    throws Exception;

  void transitionToState(String aStateName)
    throws Exception;
}
