/*
 * Contract for reading configuration files under a directory into an IConfigValueHandler, which
 * may throw IOException. It also returns the file paths as a list and takes notice of a deleted
 * path.
 */
package de.renmevio.nyssr.configuration.files;

import de.renmevio.nyssr.impl.kernel.config.file.reader.IConfigValueHandler;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface IConfigFileReader {

    public void readConfigFiles(@NotNull Path aConfigDirPath, @NotNull IConfigValueHandler aConfigValueHandler) throws IOException;

    public @NotNull List<Path> getConfigFiles();

    public void notifyFileDeleted(@NotNull Path aPath);
}
