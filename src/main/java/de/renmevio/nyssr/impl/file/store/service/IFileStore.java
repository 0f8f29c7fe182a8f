/*
 * Defines what a file store offers its callers: directories for files by state (indexed, incoming
 * and incomplete), a chunk size, and the target and address where it is reached. It also offers a
 * job engine and a catalogue of CFileEntry records, which can be looked up by hash or relative
 * path and extended.
 */
package de.renmevio.nyssr.impl.file.store.service;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.impl.file.store.database.CFileEntry;
import de.renmevio.nyssr.job.IJobEngine;
import de.renmevio.nyssr.target.ITarget;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IFileStore {

	public @Nullable Path getDirectoryForIndexedFiles();
	
	public @Nullable Path getDirectoryForIncomingFiles();
	
	public @Nullable Path getDirectoryForIncompleteFiles();
	
	public int getChunkSize();
	
	public CTargetAddress getAddress();
	
	public @NotNull ITarget getTarget();
	
	/**
	 * Returns null when no entry matches the given hash.
	 */
	public @Nullable CFileEntry getFileEntryByHash(@NotNull String aHashValue);
	
	public @Nullable CFileEntry getFileEntryByPath(@NotNull String aRelativePath);
	
	public void addNewFileEntry(@NotNull CFileEntry aFileEntry);
	
	public @NotNull IJobEngine getJobEngine();
	
}
