/*
 * Declares one operation that parses the JSON file at a given path against a record database and
 * returns a collection of IId values.
 */
package de.renmevio.nyssr.record.parser.json;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.record.db.IRecordDatabase;

import java.nio.file.Path;
import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public interface IRecordParserJson
{
  Collection<IId> parseFile(final @NotNull IRecordDatabase aRecordDatabase, final @NotNull Path aFilePath) throws CException;
}
