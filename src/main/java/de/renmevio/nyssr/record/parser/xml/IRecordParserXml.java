/*
 * Declares the contract for reading an XML source file into a record database, reporting failures
 * as CException.
 */
package de.renmevio.nyssr.record.parser.xml;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.record.db.IRecordDatabase;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

public interface IRecordParserXml {
	void parseFile(@NotNull final IRecordDatabase aDatabase, @NotNull final Path aSourceFile) throws CException;
}
