/*
 * Callback for a finished file transfer, which receives the file's description, an optional
 * content file and a byte array of content.
 */
package de.renmevio.nyssr.impl.file.store.service;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface INotifyFileTransferCompleted {

	public void notifyFileTransferCompleted(@NotNull CFileDto aFileDto,@Nullable File aContentFile,byte[] aContent);
	
}
