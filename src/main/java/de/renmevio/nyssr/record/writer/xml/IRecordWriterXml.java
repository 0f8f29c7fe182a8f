/*
 * Declares serialization of a record database to XML, written to a file or returned as formatted
 * or unformatted text.
 */
package de.renmevio.nyssr.record.writer.xml;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.record.db.IRecordDatabase;

import java.nio.file.Path;
import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IRecordWriterXml {
	/**
	 * Each method accepts a null tag name collection; its effect on output rests with
	 * implementations.
	 */
	void writeXml(@NotNull final IRecordDatabase aDatabase, @NotNull final Path aTargetFile, @Nullable final Collection<String> aTagNameSet) throws CException;
	String getFormattedXml(@NotNull final IRecordDatabase aDatabase, @Nullable final Collection<String> aTagNameSet) throws CException;
	String getUnformattedXml(@NotNull final IRecordDatabase aDatabase, @Nullable final Collection<String> aTagNameSet) throws CException;
}
