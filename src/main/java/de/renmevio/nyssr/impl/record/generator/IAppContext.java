/*
 * What a record writer needs from its generator, the shared import handler and package lines, plus
 * the generator's scan and write entry points.
 */
package de.renmevio.nyssr.impl.record.generator;

import org.jetbrains.annotations.NotNull;

public interface IAppContext
{
	@NotNull
	CImportHandler getImportHandler();

	@NotNull
	String getPackage(@NotNull final String aDirectory);

	@NotNull
	String getSourcePrefix();

	void setSourcePrefix(@NotNull final String aSourcePrefix);

	void processDirectory(String aScanDir) throws Exception;

	void write();
}
