/*
 * Callback for code that needs to be told when a file entry has finished transferring.
 */
package de.renmevio.nyssr.impl.file.store.common;

import de.renmevio.nyssr.exception.CException;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public interface INotifyFileTransferred {

    void notifyFileTransferred(@NotNull CFileEntry aFileEntry) throws CException, IOException;
}
