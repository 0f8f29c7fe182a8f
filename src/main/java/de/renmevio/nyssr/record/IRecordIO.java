/*
 * Implementations turn their value into a CRecord and report failure with CException.
 */
package de.renmevio.nyssr.record;

import de.renmevio.nyssr.exception.CException;

public interface IRecordIO
{
  CRecord valueToRecord() throws CException;
}
