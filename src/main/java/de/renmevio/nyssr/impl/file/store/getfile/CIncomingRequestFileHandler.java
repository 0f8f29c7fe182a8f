/*
 * Answers file requests from the local store's entries, or parks them while a CDownloadFileJob
 * fetches the file. mPendingGetFileRequests groups the waiting messages by hash and path, so one
 * file is downloaded once no matter how many requests arrive for it. asyncRequestFile registers
 * the pending entry before it appends the job. asyncNotifyFileDownloaded later removes each
 * matching entry and unblocks and sends back every parked message, with the file or with the
 * download's error. fillAnswerGetFile builds each answer, both for direct hits and for delivered
 * downloads.
 */
package de.renmevio.nyssr.impl.file.store.getfile;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.file.store.api.EFileDeliveryType;
import de.renmevio.nyssr.file.store.records.CRecordFileStoreRequestFile;
import de.renmevio.nyssr.impl.file.store.database.CFileEntry;
import de.renmevio.nyssr.impl.file.store.records.CRecordFileStoreNotifyFileDownloaded;
import de.renmevio.nyssr.impl.file.store.service.IFileStore;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.message.CMessage;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.files.CUtilPath;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

//##################################################################################################

public class CIncomingRequestFileHandler
{
  
  private static final ILogger LOG = CLoggerFactory.getLogger( CIncomingRequestFileHandler.class );

  private final IFileStore mFileStore;
  /**
   * Each entry stands for one download in progress and holds every message waiting for it; entries
   * are added only in addRequestIfNotAlreadyPending and removed only in asyncNotifyFileDownloaded.
   */
  private final List<CPendingGetFileRequest> mPendingGetFileRequests = new ArrayList<>();
  
  public CIncomingRequestFileHandler( @NotNull IFileStore aFileStore )
  {
    mFileStore = aFileStore;
  }
  
  //##################################################################################################
  // M E S S A G E   H A N D L E R
  //##################################################################################################


  public boolean asyncRequestFile( @NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord )
    throws CException
  {
    // Only incoming requests are handled; answers return false.
    if( aEnvelope.isAnswer() )
    {
      return false;
    }
    
    String path = CRecordFileStoreRequestFile.getPath( aRecord, null );
    String hash = CRecordFileStoreRequestFile.getHash( aRecord, null );
    LOG.debug( "File requested: path={}, hash={}", path, hash );
    CFileEntry e;
    // A valid hash takes precedence, and the path is used only when the hash is not valid; a
    // request with neither throws INVALID_ARGUMENT.
    if( CUtilString.isValid( hash ) )
    {
      LOG.debug( "File requested by hash={}", hash );
      e = mFileStore.getFileEntryByHash( hash );
    }
    else if( CUtilString.isValid( path ) )
    {
      LOG.debug( "File requested by path={}", path );
      // The normalized path is used for the lookup and later for the pending entry and the
      // download job.
      path = CUtilPath.normalizeSlashesInPath( path );
      e = mFileStore.getFileEntryByPath( path );
    }
    else
    {
      throw new CException( CResultCode.INVALID_ARGUMENT ).append( "Hash or path must be valid" );
    }

    if( e != null )
    {
      LOG.debug( "Cached file delivered: {}", path );
      fillAnswerGetFile( aEnvelope, aRecord, e );
    }
    else
    {
      // A missing entry leaves the message unanswered: the envelope is blocked and kept with its
      // record until asyncNotifyFileDownloaded unblocks and sends it back.
      aEnvelope.setBlocked( true );
      CMessage msg = new CMessage( aEnvelope, aRecord );
      // Only the first request for a hash or path starts a job; later ones join the existing
      // pending entry.
      boolean doRequest = addRequestIfNotAlreadyPending( hash, path, msg );
      if( doRequest == true )
      {
        CDownloadFileJob job = new CDownloadFileJob( mFileStore, path, hash );
        mFileStore.getJobEngine().appendJob( job );
      }
    }
    
    return true;
  }

  //##################################################################################################

  public boolean asyncNotifyFileDownloaded( @NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord )
    throws CException
  {
    if( aEnvelope.isAnswer() )
    {
      return false;
    }
  
    CFileEntry fileEntry = null;
  
    
    // A notification without a result code counts as success.
    int resultCode = CRecordFileStoreNotifyFileDownloaded.getResultCode( aRecord, CResultCode.SUCCESS );
    String requestedPath = CRecordFileStoreNotifyFileDownloaded.getPath( aRecord, null );
    String requestedHash = CRecordFileStoreNotifyFileDownloaded.getHash( aRecord, null );
    // Every pending entry that matches is removed and answered, not just the first one.
    for( Iterator<CPendingGetFileRequest> it = mPendingGetFileRequests.iterator(); it.hasNext(); )
    {
      CPendingGetFileRequest r = it.next();
      if( r.match( requestedHash, requestedPath ) )
      {
        // the download is finished, so this request is no longer pending
        it.remove();

        if( resultCode == CResultCode.SUCCESS )
        {
          // deliver this file to all waiting messages
          CRecord recFile = CRecordFileStoreNotifyFileDownloaded.getFileEntry( aRecord, null );
          // The file entry is built from the notification, given its in-memory bytes and File, and
          // registered with the store, so later requests are served directly from the store.
          fileEntry = CFileEntry.fromRecord( recFile );
          
          byte[] bytes = CRecordFileStoreNotifyFileDownloaded.getBytes( aRecord, null );
          fileEntry.setBytes( bytes );
          
          File file = (File) CRecordFileStoreNotifyFileDownloaded.getFile( aRecord, null );
          fileEntry.setFile( file );
          
          String hash = fileEntry.getHash();
          String path = fileEntry.getRelativePath();
          
          mFileStore.addNewFileEntry( fileEntry );
          
          LOG.debug( "File delivered: path={}, hash={}", path, hash );
        }

        Collection<CMessage> messages = r.getMessages();
        for( CMessage msg : messages )
        {
          CRecord record = msg.getRecord();
          CEnvelope envelope = msg.getEnvelope();
          
          // A non-null entry answers the message with the file; otherwise the download's own
          // result code and text are copied into the envelope.
          if( fileEntry != null )
          {
            fillAnswerGetFile( envelope, record, fileEntry );
          }
          else
          {
            // The result set by fillAnswerGetFile, including its codes 3, 15 and 2201, is kept.
            String resultText = CRecordFileStoreNotifyFileDownloaded.getResultText( aRecord, "" );
            envelope.setResult( resultCode, resultText );
          }

          // deliver Message back to originator
          envelope.setBlocked( false );
          // Each parked message returns to its sender through the target's message sender, once
          // for every waiting request.
          mFileStore.getTarget().getMessageSender().sendBack( msg );
        }
      }
    }
    
    return true;
  }

  //##################################################################################################
  
  // returns true, if we have to do request
  private boolean addRequestIfNotAlreadyPending( @Nullable String aHash, @Nullable String aPath, @NotNull CMessage aMessage )
  {
    // check if we are already requesting this file
    for( CPendingGetFileRequest r : mPendingGetFileRequests )
    {
      // The first matching pending entry takes the message, and false tells the caller not to
      // start another job.
      if( r.match( aHash, aPath ) )
      {
        r.addMessage( aMessage );
        return false;  // prevent getting a file multiple times
      }
    }
    
    // if not, register a new pending request
    CPendingGetFileRequest pm = new CPendingGetFileRequest( aHash, aPath );
    // A new entry starts with the message that triggered it, so the later notification answers
    // this request too.
    pm.addMessage( aMessage );
    mPendingGetFileRequests.add( pm );
    return true;
  }

  //##################################################################################################

  void fillAnswerGetFile( @NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord, @NotNull CFileEntry aEntry )
    throws CException
  {
    // The result stays 0 unless one of the error cases below sets a code.
    int resultCode = 0;
    String resultText = "";
  
    // The entry's record is always attached, even when an error code is set later.
    CRecord record = aEntry.toRecord();
    CRecordFileStoreRequestFile.setFileRecord( aRecord, record );

    // A request without a delivery type is treated as BYTES.
    byte deliveryType = CRecordFileStoreRequestFile.getDeliveryType( aRecord, EFileDeliveryType.BYTES.getType() );
    
    File file = aEntry.getFile();
    // FILE delivery needs the entry to have a physical File; without one the answer is code 3.
    if( deliveryType == EFileDeliveryType.FILE.getType() )
    {
      if( file == null )
      {
        resultCode = 3;
        resultText = "Delivery type FILE not supported, because we have no directory";
      }
      else
      {
        CRecordFileStoreRequestFile.setFile( aRecord, file );
      }
    }
    else if( aEntry.getFileLength() > 0 )
    {
      // In-memory bytes are preferred. Only when they are absent is the File read, and if that is
      // also null the answer is code 15. A zero-length entry gets no bytes and a success result.
      byte[] bytes = aEntry.getBytes();
      if( bytes != null )
      {
        CRecordFileStoreRequestFile.setBytes( aRecord, bytes );
      }
      else
      {
        if( file == null )
        {
          resultCode = 15;
          resultText = "Internal Error, File is null";
        }
        else
        {
          try
          {
            // The whole file is read into memory in one call; an IOException turns into code 2201
            // with the exception's message.
            bytes = Files.readAllBytes( file.toPath() );
            CRecordFileStoreRequestFile.setBytes( aRecord, bytes );
          }
          catch( IOException aException )
          {
            resultCode = 2201;
            resultText = aException.getMessage();
          }
        }
      }
    }
    aEnvelope.setResult( resultCode, resultText );
  }
  
  //##################################################################################################
  
}


//##################################################################################################
