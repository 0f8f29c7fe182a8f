/*
 * Registers and deregisters record classes that implement IGeneratedRecord. CPackagePluginRecords
 * calls registerRecord in its start and deregisterRecord in its stop, for the same classes.
 */
package de.renmevio.nyssr.record;

import de.renmevio.nyssr.exception.CException;

import org.jetbrains.annotations.NotNull;

/**
 * Helps to deal with records.
 */
public interface IRecordRegistryHelper
{
  void deregisterRecord(@NotNull Class<? extends IGeneratedRecord> aRecordClass) throws CException;

  void registerRecord(@NotNull Class<? extends IGeneratedRecord> aRecordClass) throws CException;
}
