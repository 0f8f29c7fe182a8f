/*
 * Declares parsing of a possibly null protocol text into a CListOfAttributes, reporting failure
 * through CException.
 */
package de.renmevio.nyssr.remoteskin.model.command;

import de.renmevio.nyssr.exception.CException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IJsonCommandParser
{
	@NotNull
	CListOfAttributes parse(@Nullable String aText) throws CException;
}
