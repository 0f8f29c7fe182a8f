package de.renmevio.nyssr.impl.file.store.service;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.file.store.records.CRecordFileStoreFile;
import de.renmevio.nyssr.record.CRecord;

import java.nio.file.attribute.FileTime;
import java.time.Instant;

import org.jetbrains.annotations.NotNull;

/**
 * Mutable holder for a file's metadata, filled from a file record by fromRecord. No field is
 * validated.
 */
public class CFileDto {

	private String mRelativePath;
	private long mLength;
	private FileTime mTimeOfCreation;
	private FileTime mTimeOfLastModification;
	private String mHash;

	@NotNull
	public static CFileDto fromRecord(@NotNull CRecord aRecord) throws CException {
		// Only records with the file record ID are accepted. Anything else fails with error 2010
		// before any field is read.
		if (!CRecordFileStoreFile.ID.equals(aRecord.getId())) {
			throw new CException(2010).append("Wrong record type.");
		}	// if

		// Basis-Objekt...
		CFileDto dto = new CFileDto();

		// Pfad
		String s = CRecordFileStoreFile.getPath(aRecord, null);
		// Path and hash stay null when the record lacks them, so callers must handle null.
		dto.setRelativePath(s);

		// Hash
		s = CRecordFileStoreFile.getHash(aRecord, null);
		dto.setHash(s);

		// Länge
		long l = CRecordFileStoreFile.getFileLength(aRecord, -1L);
		// A missing length is stored as -1, which sets it apart from an empty file of length 0.
		dto.setLength(l);

		// Erstelldatum
		Instant ii = CRecordFileStoreFile.getTimeOfCreation(aRecord, null);
		// A missing timestamp stays null instead of being converted.
		dto.setTimeOfCreation(ii == null ? null : FileTime.from(ii));

		// Änderungsdatum
		ii = CRecordFileStoreFile.getTimeOfLastModification(aRecord, null);
		dto.setTimeOfLastModification(ii == null ? null : FileTime.from(ii));

		// Fertig!
		return dto;
	}	// fromRecord

	/**
	 * Liefert den relativen Dateinamen der Datei. Dieser ist immer relativ zum
	 * Basisverzeichnis gemeint.
	 *
	 * @return Relativer Pfad zur Datei inklusive Dateinamen.
	 */
	public String getRelativePath() {
		return mRelativePath;
	}	// getRelativePath

	/**
	 * Setzt den relativen Dateinamen der Datei. Dieser ist immer relativ zum
	 * Basisverzeichnis gemeint.
	 *
	 * @param aRelativePath Relativer Pfad zur Datei inklusive Dateinamen.
	 */
	public void setRelativePath(String aRelativePath) {
		this.mRelativePath = aRelativePath;
	}	// setRelativePath

	/**
	 * Liefert die Dateilänge in Bytes.
	 *
	 * @return Dateilänge in Bytes.
	 */
	public long getLength() {
		return mLength;
	}	// getLength

	/**
	 * Setzt die Dateilänge in Bytes.
	 *
	 * @param aLength Dateilänge in Bytes.
	 */
	public void setLength(long aLength) {
		this.mLength = aLength;
	}	// setLength

	/**
	 * Liefert den Zeitpunkt an dem die Datei erzeugt wurde.
	 *
	 * @return Zeitpunkt an dem die Datei erzeugt wurde.
	 */
	public FileTime getTimeOfCreation() {
		return mTimeOfCreation;
	}	// getTimeOfCreation

	/**
	 * Setzt den Zeitpunkt an dem die Datei erzeugt wurde.
	 *
	 * @param aTimeOfCreation Zeitpunkt an dem die Datei erzeugt wurde.
	 */
	public void setTimeOfCreation(FileTime aTimeOfCreation) {
		this.mTimeOfCreation = aTimeOfCreation;
	}	// setTimeOfCreation

	public FileTime getTimeOfLastModification() {
		return mTimeOfLastModification;
	}	// getTimeOfLastModification

	public void setTimeOfLastModification(FileTime aTimeOfLastModification) {
		this.mTimeOfLastModification = aTimeOfLastModification;
	}	// setTimeOfLastModification

	public String getHash() {
		return mHash;
	}	// getHash

	public void setHash(String aHash) {
		this.mHash = aHash;
	}	// setHash

	@Override
	public String toString() {
		// Null fields print as "null".
		return "[path=" + mRelativePath + ",hash=" + mHash + ",length=" + mLength + ",created=" + mTimeOfCreation
				+ ",modified=" + mTimeOfLastModification + "]";
	}	// toString

}	// CFileDto
