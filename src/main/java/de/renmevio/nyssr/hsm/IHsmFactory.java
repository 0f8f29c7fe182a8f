/*
 * Creates a named state machine tied to an owner or logger object.
 */
package de.renmevio.nyssr.hsm;

public interface IHsmFactory
{
  IHsm create(String aHsmName,
              Object aOwnerOrLogger);

}
