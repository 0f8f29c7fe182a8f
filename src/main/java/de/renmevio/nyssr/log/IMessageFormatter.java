package de.renmevio.nyssr.log;

import org.jetbrains.annotations.NotNull;

/**
 * Formats one dto into a single string, which must not be null.
 */
public interface IMessageFormatter {

	/**
	 * Return a preformatted message.
	 *
	 * @return Preformatted message.
	 */
	@NotNull
	String format( @NotNull CLogDto aDto );
}
