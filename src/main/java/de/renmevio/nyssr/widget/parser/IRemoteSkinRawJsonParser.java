package de.renmevio.nyssr.widget.parser;

import de.renmevio.nyssr.exception.CException;

import org.jetbrains.annotations.NotNull;

/**
 *
 * Parser for raw widget set Json data
 */
public interface IRemoteSkinRawJsonParser {

    /**
     * Parse the JSON string into a {@link IRawWidgetSet} and return it.
     *
     * @param aJson the JSON string to parse.
     * @return the parsed widget set.
     * @throws CException when an error occured during parsing.
     */
    IRawWidgetSet parse(@NotNull String aJson) throws CException;
}
