/*
 * Marker interface with no methods; IRecordRegistryHelper accepts only classes that implement it.
 */
package de.renmevio.nyssr.record;

public interface IGeneratedRecord
{
}
