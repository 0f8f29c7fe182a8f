/*
 * Declares three ways to turn a record database into JSON: a formatted string, an unformatted
 * string, or output written to a file path, each optionally limited to a collection of selected
 * strings.
 */
package de.renmevio.nyssr.record.writer.json;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.record.db.IRecordDatabase;

import java.nio.file.Path;
import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IRecordWriterJson
{
  /**
   * @param aSelectedRecords if null, all records will be serialized.
   */
  String getFormattedJson(final @NotNull IRecordDatabase aDatabase, final @Nullable Collection<String> aSelectedRecords) throws CException;
  String getUnformattedJson(final @NotNull IRecordDatabase aDatabase, final @Nullable Collection<String> aSelectedRecords) throws CException;
  /**
   * Unlike the selection, the output file path must not be null.
   */
  void writeJson(final @NotNull IRecordDatabase aDatabase, final @NotNull Path aOutputFile, final @Nullable Collection<String> aSelectedRecords) throws CException;
}
