/*
 * Read-only view of one plugin entry: name, path, start time, plugin class name, success flag and
 * result, and a version whose lookup may throw CException.
 */
package de.renmevio.nyssr.plugin;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.result.CResult;
import de.renmevio.nyssr.util.version.CVersion;

import org.jetbrains.annotations.NotNull;

public interface IPlugInEntry {

    String getName();

    String getPath();

    long getStartTime();

    String getPlugInClassName();

    boolean hasSuccess();

    CResult getResult();

    @NotNull CVersion getVersion() throws CException;

}
