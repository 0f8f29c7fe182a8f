package de.renmevio.nyssr.log;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * A message arranger should be able to prepare the message lines in its custom
 * style.
 */
public interface IMessageArranger {
	/**
	 * Must not return null; one entry may yield several lines.
	 */
	@NotNull
	Collection<String> arrange( @NotNull CLogDto aDto );
}
