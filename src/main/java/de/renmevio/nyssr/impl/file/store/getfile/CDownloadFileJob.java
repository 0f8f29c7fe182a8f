/*
 * Downloads one file from a remote file store in chunks and then reports the result to the local
 * file store. With the short constructor only a path and hash are known, so a start message first
 * sends a file-info request to the registry micro service; the answer supplies the metadata and
 * the sender's address. The long constructor already has both, so start creates the part file and
 * requests the first chunk at once. Each chunk answer is checked, stored in memory or on disk, and
 * followed by the next request until the write position equals the file length. Every ending path
 * goes through finish, which sends one notification and stops the job.
 */
package de.renmevio.nyssr.impl.file.store.getfile;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.file.registry.CMicroServiceConstants;
import de.renmevio.nyssr.file.store.common.CUtilFileStore;
import de.renmevio.nyssr.file.store.records.CRecordFileStoreFile;
import de.renmevio.nyssr.file.store.records.CRecordFileStoreGetFileInfo;
import de.renmevio.nyssr.impl.file.store.records.CRecordFileStoreGetChunk;
import de.renmevio.nyssr.impl.file.store.records.CRecordFileStoreNotifyFileDownloaded;
import de.renmevio.nyssr.impl.file.store.service.CFileDto;
import de.renmevio.nyssr.impl.file.store.service.IFileStore;
import de.renmevio.nyssr.job.CAbstractJob;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.result.CResult;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.thread.EThreadPriority;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.files.CUtilFile;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.time.Instant;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

//##################################################################################################

public class CDownloadFileJob extends CAbstractJob
{
  
  private static final ILogger LOG = CLoggerFactory.getLogger( CDownloadFileJob.class );
  
  /**
   * Stays null until the remote store is known; asyncStartTarget takes null to mean the file-info
   * request must be sent first.
   */
  private CTargetAddress mRemoteFileStoreAddress;
  
  /**
   * The requested path and hash are echoed unchanged in the final notification, so a receiver can
   * match it to the request it started; with the short constructor either may be null.
   */
  private final String mRequestedPath;
  private final String mRequestedHash;
  private final IFileStore mFileStore;
  /**
   * Empty with the short constructor until asyncAnswerGetFileInfo replaces it with the remote
   * answer; getJobName and createNewFile read it, so they depend on that answer.
   */
  private CFileDto mFileDto = new CFileDto();
  /**
   * Offset of the next expected byte; it starts at 0 and grows only by the length of each accepted
   * chunk.
   */
  private long mWritePosition = 0;
  /**
   * Non-null once createNewFile has set up a part file, and this alone makes chunks go to disk
   * rather than memory.
   */
  private File mFile;
  /**
   * Accumulated content when no physical part file was created. It stays null for an empty file.
   */
  private byte[] mBytes;

  @NotNull
  @Override
  public EThreadPriority getPriority()
  {
    return EThreadPriority.LOW;
  }

  @NotNull
  @Override
  public String getJobName()
  {
    // With the short constructor the name holds null parts until the file-info answer has filled
    // mFileDto.
    return "Download-"+ mFileDto.getRelativePath() +'-'+ mFileDto.getHash();
  }
  
  //##################################################################################################
  
  public CDownloadFileJob( @NotNull IFileStore aFileStore, @Nullable String aRequestedPath, @Nullable String aRequestedHash )
  {
    mFileStore = aFileStore;
    mRequestedPath = aRequestedPath;
    mRequestedHash = aRequestedHash;
    
    // The same three handlers serve both constructors; which path a start message takes depends
    // only on mRemoteFileStoreAddress.
    addMessageHandler( CRecordStartTarget.ID, this::asyncStartTarget );
    addMessageHandler( CRecordFileStoreGetFileInfo.ID, this::asyncAnswerGetFileInfo );
    addMessageHandler( CRecordFileStoreGetChunk.ID, this::asyncAnswerGetChunkFromStore );
  }
  
  //##################################################################################################
  
  public CDownloadFileJob( @NotNull IFileStore aFileStore, @NotNull String aPath, @NotNull String aHash, long aLength,
                           @NotNull Instant aTimeOfCreation,
                           @NotNull Instant aTimeOfLastModification,
                           @NotNull CTargetAddress aRemoteFileStoreAddress )
  {
    mFileStore = aFileStore;
    mRequestedPath = aPath;
    mRequestedHash = aHash;
    mFileDto.setHash( aHash );
    mFileDto.setRelativePath( aPath );
    mFileDto.setLength( aLength );
    mFileDto.setTimeOfCreation( FileTime.from( aTimeOfCreation ) );
    mFileDto.setTimeOfLastModification( FileTime.from( aTimeOfLastModification ) );
    mRemoteFileStoreAddress = aRemoteFileStoreAddress;
    
    addMessageHandler( CRecordStartTarget.ID, this::asyncStartTarget );
    addMessageHandler( CRecordFileStoreGetFileInfo.ID, this::asyncAnswerGetFileInfo );
    addMessageHandler( CRecordFileStoreGetChunk.ID, this::asyncAnswerGetChunkFromStore );
  }
  
  //##################################################################################################
  
  private boolean asyncStartTarget( @NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord )
    throws CException, IOException
  {
    // Only the incoming start request is handled; an answer returns false so other handlers may
    // take it.
    if( aEnvelope.isAnswer() )
    {
      return false;
    }
    
    // A null address means the short constructor ran and no metadata exists yet, so the registry
    // is asked first and the download continues in asyncAnswerGetFileInfo.
    if( mRemoteFileStoreAddress == null )
    {
      privateSendGetFile( mRequestedHash, mRequestedPath );
    }
    else
    {
      createNewFile();
      requestChunk();
    }
    
    aEnvelope.setResultSuccess();
    return true;
  }
  
  //##################################################################################################

  /**
   * Answer to our file info request.
   */
  @SuppressWarnings({ "EqualsWithItself", "RedundantIfStatement" })
  private boolean asyncAnswerGetFileInfo( @NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord )
    throws CException, IOException
  {
    if( aEnvelope.isAnswer() )
    {
      // mFileDto is replaced before the result is checked, so even the failure log shows what the
      // remote side returned.
      CRecord record = CRecordFileStoreGetFileInfo.getFile( aRecord, null );
      mFileDto = CFileDto.fromRecord( record );
      CResult result = aEnvelope.getResult();
      if( result.hasSuccess() )
      {
        // The store that answered successfully becomes the source of every later chunk request.
        mRemoteFileStoreAddress = aEnvelope.getSender();
        // Each check calls finish with an error and then throws, so one invalid field ends the job
        // before any file is created.
        checkTrue( CUtilString.isValid( mFileDto.getHash() ), "Hash" );
        checkTrue( CUtilString.isValid( mFileDto.getRelativePath() ), "Path" );
        checkTrue( mFileDto.getLength() >= 0, "file length" );
        checkNotNull( mFileDto.getTimeOfCreation(), "Time of creation" );
        checkNotNull( mFileDto.getTimeOfLastModification(), "Time of last modification" );
        LOG.debug( "Remote file store has file: {}", mFileDto );
        createNewFile();
        requestChunk();
      }
      else
      {
        LOG.debug( "The remote file store does not recognize this file: {}", mFileDto );
        finish( result.getCode(), result.getText() );
      }
      return true;
    }
    else
    {
      return false;
    }
  }
  
  //##################################################################################################

  /**
   * Answer of the remote file store to our chunk request.
   */
  private boolean asyncAnswerGetChunkFromStore( @NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord )
    throws CException
  {
    if( !aEnvelope.isAnswer() )
    {
      return false;
    }
    CResult result = aEnvelope.getResult();
    if( result.hasSuccess() )
    {
      String hash = CRecordFileStoreGetChunk.getHash( aRecord, null );
      // The chunk must belong to the same hash as the file being downloaded.
      checkNotNull( hash, "Hash" );
      // noinspection ConstantConditions
      checkTrue( hash.equals( mFileDto.getHash() ), hash );
      
      byte[] bytes = CRecordFileStoreGetChunk.getBytes( aRecord, null );
      checkNotNull( bytes, "Bytes" );
  
      // A missing position defaults to -1, which never equals mWritePosition because that starts
      // at 0 and only grows, so such a chunk fails the check.
      long chunkPosition = CRecordFileStoreGetChunk.getChunkPosition( aRecord, -1L );
      // Chunks must arrive in order. After chunks of 4096 and 4096 bytes, mWritePosition is 8192,
      // so the next chunk must report position 8192.
      checkTrue( chunkPosition == mWritePosition, "Position" );
      
      // Memory or disk is decided per chunk by whether a physical part file was created.
      if( mFile == null )
      {
        LOG.debug( "Save chunk in memory: pos={}, length={}, file={}", chunkPosition, bytes.length, mFileDto.getRelativePath() );
        addChunkToMemory( bytes );
      }
      else
      {
        // noinspection ConstantConditions
        LOG.debug( "Save chunk on disk: pos={}, length={}, file={}", chunkPosition, bytes.length, mFileDto.getRelativePath() );
        CUtilFile.writeChunk( mFile, chunkPosition, bytes, 0, bytes.length );
      }
      // The offset grows by the bytes actually received, not by the configured chunk size. A short
      // chunk of 1000 bytes at 8192 therefore leads to the next request at 9192.
      mWritePosition += bytes.length;
  
      // Completion needs exact equality with the announced length; otherwise the next chunk is
      // requested from the new offset.
      if( isFileComplete() )
      {
        fileIsComplete();
      }
      else
      {
        requestChunk();
      }
    }
    else
    {
      // A failed chunk answer passes the remote result code and text straight into the
      // notification.
      finish( result.getCode(), result.getText() );
    }
    return true;
  }

  //##################################################################################################

  private void privateSendGetFile( @NotNull String aHash, @NotNull String aPath )
    throws CException
  {
    LOG.debug("Request file {} from Network File Registry", aPath);
    // The info request wraps a file record holding the hash and path, and is addressed to the
    // micro service rather than to a known target; its answer arrives in asyncAnswerGetFileInfo.
    CRecord getFileInfoRecord = CRecordFileStoreGetFileInfo.create();

    CRecord fileRecord = CRecordFileStoreFile.create();
    CRecordFileStoreFile.setHash(fileRecord, aHash);
    CRecordFileStoreFile.setPath(fileRecord, aPath);

    CRecordFileStoreGetFileInfo.setFile(getFileInfoRecord, fileRecord);

    CEnvelope env = CEnvelope.forMicroService(CMicroServiceConstants.MICRO_SERVICE_ID);
    sendRequest(env, getFileInfoRecord);
  }

  //##################################################################################################

  private void createNewFile()
    throws IOException
  {
    // A part file is used only when the store has both an indexed-files directory and an
    // incomplete-files directory; otherwise mFile stays null and the whole content is collected in
    // mBytes.
    if( mFileStore.getDirectoryForIndexedFiles() != null )
    {
      Path basePath = mFileStore.getDirectoryForIncompleteFiles();
      if( basePath != null )
      {
        // The part file is named after the hash, so the hash becomes part of a file system path.
        Path path = basePath.resolve( mFileDto.getHash() +".part" );
        Path baseAbsolute = basePath.toAbsolutePath().normalize();
        Path pathAbsolute = path.toAbsolutePath().normalize();
        // The normalized path must lie strictly below the base directory. A hash such as "../x"
        // gives base/../x.part, which normalizes to a path outside the base and is rejected with
        // an IOException.
        if( !pathAbsolute.startsWith( baseAbsolute ) || pathAbsolute.equals( baseAbsolute ) )
        {
          throw new IOException( "Invalid hash for file name: " + mFileDto.getHash() );
        }
        mFile = path.toFile();
        LOG.debug( "Create physical file: {}", mFile.getPath() );
        // java.io.File.createNewFile returns false, without throwing, when a file with that name
        // already exists.
        boolean success = mFile.createNewFile();
        if( success == false )
        {
          LOG.debug( "Couldn't create physical file (use memory): {}", mFile.getPath() );
        }
      }
    }
  }
  
  //##################################################################################################

  private void requestChunk()
    throws CException
  {
    // Completion is tested before sending, so a zero-length file (length 0, position 0) finishes
    // without any chunk request.
    if( isFileComplete() == true )
    {
      fileIsComplete();
    }
    else
    {
      CEnvelope env = CEnvelope.forSingleTarget( mRemoteFileStoreAddress );
      // Each request carries the hash, the total length, the current offset and the local store's
      // chunk size; the answer comes back to asyncAnswerGetChunkFromStore.
      CRecord record = CUtilFileStore.createRecordGetChunk( mFileDto.getHash(), mFileDto.getLength(), mWritePosition, mFileStore.getChunkSize() );
      sendRequest( env, record );
    }
  }

  //##################################################################################################
  
  private void addChunkToMemory( byte[] aBytes )
  {
    // Null or empty chunks change nothing, so an empty file ends with mBytes still null.
    if( aBytes != null && aBytes.length > 0 )
    {
      if( mBytes == null )
      {
        // The first chunk's array is kept as it is, without a copy.
        mBytes = aBytes;
      }
      else
      {
        // Each later chunk builds a new array of the combined size: 4096 bytes held plus 1000
        // received gives 5096.
        final byte[] temp = new byte[ mBytes.length +aBytes.length ];
        System.arraycopy( mBytes, 0, temp, 0, mBytes.length );
        // noinspection SuspiciousSystemArraycopy
        System.arraycopy( aBytes, 0, temp, mBytes.length, aBytes.length );
        mBytes = temp;
      }
    }
  }
  
  //##################################################################################################
  
  private boolean isFileComplete()
  {
    return mWritePosition == mFileDto.getLength();
  }
  
  //##################################################################################################

  private void fileIsComplete()
    throws CException
  {
    // Only a disk download is moved to its final place, and only when an indexed-files directory
    // exists. The rename returns the new File, and null marks a failed move.
    if( mFile != null && mFileStore.getDirectoryForIndexedFiles() != null )
    {
      mFile = CUtilFileStore.rename( mFileStore, mFile,
        mFileDto.getRelativePath(), mFileDto.getHash(),
        mFileDto.getTimeOfCreation(),
        mFileDto.getTimeOfLastModification() );
      if( mFile == null )
      {
        LOG.error( "Unable to rename file {}", mFileDto.getRelativePath() );
        finish( 2, "Can't move file" );
        return;
      }
    }
    // A memory download, or one without an indexed-files directory, finishes directly with
    // success.
    finish( CResultCode.SUCCESS, "" );
  }
  
  //##################################################################################################

  private void checkNotNull( @Nullable Object aCheckMe, @Nullable String aName )
    throws CException
  {
    // Sends the failure notification before throwing, so the job has reported and stopped by the
    // time the exception leaves the handler.
    if( aCheckMe == null )
    {
      finish( CResultCode.MISSING_ARGUMENT, "Argument is null: "+ aName );
      throw new CException( CResultCode.MISSING_ARGUMENT ).append( "Argument is null: " ).append( aName );
    }
  }
  
  //##################################################################################################

  private void checkTrue( boolean aCheckMe, @Nullable String aName )
    throws CException
  {
    // Like checkNotNull, but reports result code 8 for a false condition.
    if( !aCheckMe )
    {
      finish( 8, "Argument invalid: "+ aName );
      throw new CException( 8 ).append( "Argument invalid: " ).append( aName );
    }
  }
  
  //##################################################################################################

  private void finish( int aResultCode, @Nullable String aResultText )
    throws CException
  {
    // The notification goes to the local file store's own address, as the record type that
    // CIncomingRequestFileHandler.asyncNotifyFileDownloaded reads.
    CEnvelope env = CEnvelope.forSingleTarget( mFileStore.getAddress() );
    FileTime toc = mFileDto.getTimeOfCreation();
    FileTime tom = mFileDto.getTimeOfLastModification();
    
    CRecord record = CRecordFileStoreNotifyFileDownloaded.create();
    // The originally requested path and hash are used, not the remote answer's values, because
    // pending requests are matched by what was asked for.
    CRecordFileStoreNotifyFileDownloaded.setPath( record, mRequestedPath );
    CRecordFileStoreNotifyFileDownloaded.setHash( record, mRequestedHash );
    CRecordFileStoreNotifyFileDownloaded.setResultCode( record, aResultCode );
    CRecordFileStoreNotifyFileDownloaded.setResultText( record, aResultText );
    
    if( aResultCode != CResultCode.SUCCESS )
    {
      LOG.error( "Error downloading file: {}-{}", aResultCode, aResultText );
    }
    else
    {
      // Only on success are the file entry, the collected bytes and the final File attached; on
      // failure the record holds just the code and text.
      CRecord file = CUtilFileStore.fileToRecord( mFileDto.getHash(), mFileDto.getRelativePath(), mFileDto.getLength(),
        toc == null ? null : toc.toInstant(),
        tom == null ? null : tom.toInstant() );
      CRecordFileStoreNotifyFileDownloaded.setFileEntry( record, file );
      CRecordFileStoreNotifyFileDownloaded.setBytes( record, mBytes );
      CRecordFileStoreNotifyFileDownloaded.setFile( record, mFile );
    }
    sendNotification( env, record );
    // The job stops right after the notification, so no further chunk answers are processed.
    super.notifyJobStopped();
  }
  
}


//##################################################################################################
