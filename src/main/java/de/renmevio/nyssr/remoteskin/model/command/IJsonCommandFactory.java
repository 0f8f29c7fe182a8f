package de.renmevio.nyssr.remoteskin.model.command;

import org.jetbrains.annotations.NotNull;

/**
 * For creating parsers or sender.
 */
public interface IJsonCommandFactory
{
	/**
	 * Create a new parser for parsing the remote skin io protocol
	 * @return The parser
	 */
	@NotNull
	IJsonCommandParser createParser();


	/**
	 * Create a new sender for sending the remote skin io protocol
	 * @return The sender
	 */
	@NotNull
	IJsonCommandSender createSender();
}
