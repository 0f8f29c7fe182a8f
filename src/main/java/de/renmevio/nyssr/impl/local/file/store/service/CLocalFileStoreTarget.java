/*
 * Serves local requests for files by path, answering from a list of file entries and fetching
 * missing files chunk by chunk from a network file store micro service. Activation reads the chunk
 * size and an optional storage path from preferences. With a path, files are kept in an indexed
 * directory that is scanned at start and handed to a hash database target; without one, received
 * bytes stay in memory. A request for an absent file is blocked and parked under its path, and the
 * first such request sends a get-file request; the answer creates the entry, and each chunk answer
 * asks for the next until the length is reached. Then every parked request is filled and sent
 * back, and any failure sends a failed result back instead.
 */
package de.renmevio.nyssr.impl.local.file.store.service;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.file.store.api.CMicroServices;
import de.renmevio.nyssr.file.store.records.CRecordSfsFile;
import de.renmevio.nyssr.file.store.records.CRecordSfsGetChunk;
import de.renmevio.nyssr.file.store.records.CRecordSfsGetFile;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.impl.file.store.common.CDirectoryScanner;
import de.renmevio.nyssr.impl.file.store.common.CFileEntry;
import de.renmevio.nyssr.impl.file.store.common.CFileEntryList;
import de.renmevio.nyssr.impl.file.store.common.CStorageDirectory;
import de.renmevio.nyssr.impl.file.store.common.CTargetHashDatabase;
import de.renmevio.nyssr.impl.file.store.common.CUtilFileStore;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.job.IJobEngine;
import de.renmevio.nyssr.job.IJobEngineFactory;
import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.local.file.store.CConstants;
import de.renmevio.nyssr.local.file.store.api.EFileDeliveryType;
import de.renmevio.nyssr.local.file.store.records.CRecordLfsGetFile;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.message.CMessage;
import de.renmevio.nyssr.microservice.collector.IMicroServiceRegistryCollector;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.namespace.INamespaceRegistry;
import de.renmevio.nyssr.namespace.IRecordHelper;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.result.CResult;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.timer.ITimerManager;
import de.renmevio.nyssr.util.CUtilInteger;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.files.CUtilPath;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.FileTime;
import java.time.Instant;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.prefs.Preferences;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CLocalFileStoreTarget extends CTarget
implements IService, ILocalDependencies
{
   private static final ILogger LOG = CLoggerFactory.getLogger( CLocalFileStoreTarget.class );

   /**
    * Static so the package starter can list the services before an instance exists; activate
    * fetches each of these from the registry.
    */
   static void getDependencies( @NotNull IServiceDependencyList aDependencyList )
   {
      aDependencyList.add( IKernelConfiguration.class );
      aDependencyList.add( INamespaceFactory.class );
      aDependencyList.add( INamespaceRegistry.class );
      aDependencyList.add( ITimerManager.class );
      aDependencyList.add( IJobEngineFactory.class );
      aDependencyList.add( IRecordHelper.class );
      aDependencyList.add( IMicroServiceRegistryCollector.class );
   }

   /**
    * Id of the message this target sends to itself to scan the indexed directory after start.
    */
   private static final IId SCAN_DIR = CIdFactory.fromObject( "ScanDir" );

   /**
    * Entries by relative path, shared with the directory scanner and the hash database; a request
    * is answered from an entry only once isReady reports true.
    */
   private final CFileEntryList mFileList = new CFileEntryList();
   /**
    * Requests blocked while a path is being fetched, keyed by the path as received; there is one
    * entry per path, removed when the file completes or fails.
    */
   private final Map< String, CPendingMessage > mPendingMessages = new HashMap<>();
   private IKernelConfiguration mKernelConfiguration;
   private IRecordHelper mRecordHelper;
   private IMicroServiceRegistryCollector mNetServices;
   /**
    * Both stay null when no path preference exists, which selects memory-only storage throughout.
    */
   @Nullable
   private Path mBasePath = null;
   @Nullable
   private CStorageDirectory mStorageDirectoryIndexed = null;
   /**
    * Upper bound for the bytes asked in one chunk request.
    */
   private int mChunkSize = CConstants.DEFAULT_CHUNK_SIZE;
   private INamespaceRegistry mNamespaceRegistry;
   private CTargetHashDatabase mTargetHashDatabase;
   private ITimerManager mTimerManager;
   private IJobEngineFactory mJobEngineFactory;
   private IJobEngine mJobEngine;

   /**
    * Registers the handlers, fetches the services, reads the preferences and finally registers
    * this target in its own namespace.
    */
   public void activate( @NotNull IServiceRegistry aServiceRegistry )
   throws Exception
   {
      addMessageHandler( CRecordStartTarget.ID, this::asyncStartTarget );
      addMessageHandler( SCAN_DIR, this::asyncScanDir );
      addMessageHandler( CRecordLfsGetFile.ID, this::asyncLfsGetFile );
      addMessageHandler( CRecordSfsGetFile.ID, this::asyncAnswerGetFileFromStore );
      addMessageHandler( CRecordSfsGetChunk.ID, this::asyncAnswerGetChunkFromStore );

      mNamespaceRegistry = aServiceRegistry.getService( INamespaceRegistry.class );
      mRecordHelper = aServiceRegistry.getService( IRecordHelper.class );

      INamespaceFactory namespaceFactory = aServiceRegistry.getService( INamespaceFactory.class );
      CUtilCheck.checkNotNull( namespaceFactory, "NamespaceFactory not found" );

      mNetServices = aServiceRegistry.getService( IMicroServiceRegistryCollector.class );
      mTimerManager = aServiceRegistry.getService( ITimerManager.class );
      mJobEngineFactory = aServiceRegistry.getService( IJobEngineFactory.class );
      // The job engine is made here because the hash database created during the directory scan
      // receives it.
      createJobEngine();

      mKernelConfiguration = aServiceRegistry.getService( IKernelConfiguration.class );
      CUtilCheck.checkNotNull( mKernelConfiguration, "KernelConfiguration not found" );

      final Preferences pref = mKernelConfiguration.getPreferences( "localFileStore" );
      final String chunkSizeText = pref.get( "chunk_size", null );
      // When the chunk_size key is absent, null is passed and the default is given as the
      // fallback.
      mChunkSize = CUtilInteger.fromString( chunkSizeText, CConstants.DEFAULT_CHUNK_SIZE );
      LOG.debug( "{}: chunkSize={}", "LocalFileStore", mChunkSize );
      // A relative path resolves against the kernel storage path; files go in its indexed
      // subdirectory.
      final String path = pref.get( "path", null );
      if ( path != null )
      {
         Path storagePath = mKernelConfiguration.getStoragePath();
         mBasePath = storagePath.resolve( path );
         Path indexedPath = CUtilPath.resolvePath( mBasePath.toString(), "indexed" );
         LOG.debug( "{}: storageDirectory={}", "LocalFileStore", indexedPath );
         mStorageDirectoryIndexed = CStorageDirectory.create( indexedPath );
      }
      else
      {
         LOG.debug( "{}: use memory for store files", "LocalFileStore" );
      }

      INamespace namespace = namespaceFactory.createAndRegisterNamespace( CConstants.NAMESPACE, "FileTransfer" );
      namespace.getTargetRegistry().registerTarget( this );
      LOG.debug( "{}: use namespace {}", "LocalFileStore", namespace.getNID() );
   }

   /**
    * Dismisses the job engine, deregisters the hash database target if a scan with a base path
    * created it, then deregisters this target.
    */
   public void deactivate( @NotNull IServiceRegistry aServiceRegistry )
   throws CException
   {
      dismissJobEngine();
      if ( mTargetHashDatabase != null )
      {
         mTargetHashDatabase.deregisterTarget();
         mTargetHashDatabase = null;
      }
      deregisterTarget();
   }

   /**
    * Runs when the target is started: offers the local get-file service in the SYSTEM namespace
    * and, when a directory is configured, queues the scan as a message to itself. Answers return
    * false.
    */
   private boolean asyncStartTarget( @NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord )
   throws CException
   {
      if ( aEnvelope.isAnswer() )
      {
         return false;
      }

      INamespace ns = mNamespaceRegistry.getNamespace( CWellKnownNID.SYSTEM );
      CUtilCheck.checkNotNull( ns, "SYSTEM not found" );
      mRecordHelper.registerServiceAndAddObserver( CRecordLfsGetFile.class, this, ns, false );

      if ( mStorageDirectoryIndexed != null )
      {
         triggerThisTarget( SCAN_DIR );
      }
      aEnvelope.setResultSuccess();
      return true;
   }

   /**
    * Fills mFileList from the indexed directory, then, when a base path exists, creates and
    * registers the hash database over the same list, job engine and directory. Without a directory
    * only the entry count is logged.
    */
   private boolean asyncScanDir( @NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord )
   throws CException
   {
      if ( aEnvelope.isAnswer() )
      {
         return false;
      }

      LOG.debug( "{}: Scan Directory {}", "LocalFileStore", mStorageDirectoryIndexed );
      if ( mStorageDirectoryIndexed != null )
      {
         CDirectoryScanner scanner = new CDirectoryScanner( mStorageDirectoryIndexed );
         scanner.scan( mFileList );
      }

      LOG.debug( "{}: Now I have {} files", "LocalFileStore", mFileList.size() );

      // mBasePath is only set in activate, in the same branch that creates the indexed directory.
      if ( mBasePath != null )
      {
         mTargetHashDatabase = new CTargetHashDatabase( mTimerManager, mJobEngine, mStorageDirectoryIndexed, mBasePath, mFileList );
         getTargetRegistry().registerTarget( mTargetHashDatabase );
      }
      aEnvelope.setResultSuccess();
      return true;
   }

   /**
    * Answers at once from a ready entry; otherwise blocks the envelope and parks it under the
    * path. Only the first request for a path sends a get-file request, so several requests for the
    * same missing file share one fetch and all are sent back when it ends. Returns true in both
    * cases.
    */
   private boolean asyncLfsGetFile( @NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord )
   throws CException, IOException
   {
      if ( aEnvelope.isAnswer() )
      {
         return false;
      }

      String path = CRecordLfsGetFile.getPath( aRecord, null );
      CUtilCheck.checkNotNullEx( path, "Missing Path" );

      LOG.debug( "{}: File requested: {}", "LocalFileStore", path );

      // When given, the get-file request is forwarded to the micro service on that node instead of
      // the local micro service address.
      CNodeAddress nodeInExternalSegment = CRecordLfsGetFile.getNodeInExternalSegment( aRecord, null );
      CFileEntry entry = mFileList.get( path );
      // An entry that exists but is not ready takes the waiting path, like an absent one.
      if ( entry != null && entry.isReady() )
      {
         // File is in Cache
         LOG.debug( "{}: Cached file delivered: {}", "LocalFileStore", path );
         privateFillAnswer( aEnvelope, aRecord, entry );
      }
      else
      {
         boolean doRequest = false;
         CPendingMessage pm = mPendingMessages.get( path );
         if ( pm == null )
         {
            pm = new CPendingMessage( path );
            mPendingMessages.put( path, pm );
            doRequest = true;
         }
         // Blocked here; privateInformRequester or privateInformRequesterFailed unblocks it before
         // sending it back.
         aEnvelope.setBlocked( true );
         CMessage msg = new CMessage( aEnvelope, aRecord );
         pm.addMessage( msg );
         if ( doRequest )
         {
            privateSendGetFile( path, nodeInExternalSegment );
         }
      }

      return true;
   }

   /**
    * Handles each chunk answer: the chunk must start at the entry's write position, is appended in
    * memory or written to disk, and the next chunk is requested until the write position equals
    * the file length. Example with chunk size 1000 and length 2500: chunks of 1000, 1000 and 500
    * bytes at positions 0, 1000 and 2000, the last bringing the position to 2500.
    */
   private boolean asyncAnswerGetChunkFromStore( @NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord )
   throws CException, IOException
   {
         // Only answers from the store are handled. An answer without success requests no further
         // chunk; the requests waiting for the file get its result.
         if ( aEnvelope.isAnswer() )
         {
            CResult result = aEnvelope.getResult();
            if ( result.hasSuccess() )
            {
               String path = CRecordSfsGetChunk.getPath( aRecord, null );
               CUtilCheck.checkNotNull( path, "Path missing" );
               CFileEntry entry = mFileList.get( path );
               CUtilCheck.checkNotNull( entry, "Unknown File %s", path );
               byte[] bytes = CRecordSfsGetChunk.getBytes( aRecord, null );
               CUtilCheck.checkNotNull( bytes, "bytes missing" );
               long chunkPosition = CRecordSfsGetChunk.getChunkPosition( aRecord, -1 );
               // Chunks must arrive in order; any position other than the current write position,
               // including the -1 default, fails the check.
               CUtilCheck.checkEqual( chunkPosition, entry.getWritePosition(), "Wrong Chunk Position" );
               // Without a directory every chunk goes to memory; with one, only entries whose
               // physical file exists are written to disk, and the others fall back to memory.
               if ( mStorageDirectoryIndexed == null )
               {
                  entry.addChunk( bytes );
               }
               else
               {
                  File file = entry.getFile();
                  if ( file != null && file.exists() )
                  {
                     LOG.debug( "{}: Save chunk on disk: pos={}, length={}, file={}",
                        "LocalFileStore", chunkPosition, bytes.length, path );
                     CUtilFileStore.storeChunk( mStorageDirectoryIndexed, path, chunkPosition, bytes );
                     // In the disk branch the write position is advanced here by the chunk length.
                     long writePosition = entry.getWritePosition() + bytes.length;
                     entry.setWritePosition( writePosition );
                  }
                  else
                  {
                     LOG.debug( "{}: Save chunk in memory: pos={}, length={}, file={}",
                        "LocalFileStore", chunkPosition, bytes.length, path );
                     entry.addChunk( bytes );
                  }
               }
               // After completion the write position is set to -1; rename runs only for entries
               // with a physical file in a configured directory.
               if ( entry.getWritePosition() == entry.getFileLength() )
               {
                  entry.setWritePosition( -1 );
                  File file = entry.getFile();
                  if ( mStorageDirectoryIndexed != null && file != null )
                  {
                     entry.rename();
                  }
                  CPendingMessage pm = mPendingMessages.remove( path );
                  if ( pm != null )
                  {
                     privateInformRequester( pm, entry );
                  }
               }
               else
               {
                  // Bytes remain, so the next request is sized by the remaining length.
                  privateSendGetChunk( entry );
               }
            }
            else
            {
               // The requests waiting for the chunk's path get the store's failed result.
               privateInformRequesterFailed( CRecordSfsGetChunk.getPath( aRecord, "" ), result );
            }
            return true;
         }

      return false;
   }

   /**
    * Handles the store's answer to a get-file request. On success the path and length are
    * validated, an entry is created or reused, and the first chunk is asked from the store
    * instance that answered; on failure the waiting requests get the store's result.
    */
   private boolean asyncAnswerGetFileFromStore( @NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord )
   throws CException, IOException
   {
      if ( aEnvelope.isAnswer() )
      {
         CRecord record = CRecordSfsGetFile.getFile( aRecord, null );
         CUtilCheck.checkNotNullEx( record, "File Record Missing" );
         // The answer must carry a file record; any other record id fails the check.
         CUtilCheck.checkEqual( record.getId(), CRecordSfsFile.ID, "Wrong File Record ID" );
         String path = CRecordSfsFile.getPath( record, "" );
         CResult result = aEnvelope.getResult();
         if ( result.hasSuccess() )
         {
            Instant creationTime = CRecordSfsFile.getCreationTime( record, null );
            Instant lastModifiedTime = CRecordSfsFile.getModifiedTime( record, null );
            String hash = CRecordSfsFile.getHash( record, null );
            long length = CRecordSfsFile.getFileLength( record, -1L );
            LOG.debug( "{}: Network File Store has file {}", "LocalFileStore", path );
            // The path is checked before anything is created on disk. Each rejection answers the
            // waiting requests with result 8 and requests no chunk.
            if ( CUtilString.isEmpty( path ) )
            {
               aEnvelope.setResult( CResultCode.MISSING_ARGUMENT, "Path missing" );
               privateInformRequesterFailed( path, aEnvelope.getResult() );
               return true;
            }
            if ( !isInsideRelativePath( path ) )
            {
               aEnvelope.setResult( 8, "Path invalid" );
               privateInformRequesterFailed( path, aEnvelope.getResult() );
               return true;
            }
            if ( length < 0 )
            {
               aEnvelope.setResult( CResultCode.MISSING_ARGUMENT, "File Length missing" );
               privateInformRequesterFailed( path, aEnvelope.getResult() );
               return true;
            }
            CFileEntry newFile = privateCreateNewFile( path, length, creationTime, lastModifiedTime, hash );
            // The first chunk goes to the answering sender, while later chunks go to the micro
            // service address.
            privateRequestChunk( newFile, aEnvelope.getSender() );
         }
         else
         {
            // no such file on the store: the waiting requests get the store's result
            LOG.debug( "{}: Network File Store hasn't this file: {}. Sorry.", "LocalFileStore", path );
            privateInformRequesterFailed( path, result );
         }
         return true;
      }

      return false;
   }

   /**
    * Accepts only paths that stay below the storage directory after normalizing. Examples: a/b.txt
    * passes; /x is absolute and fails; a/../../b normalizes to ../b and fails; a/.. normalizes to
    * an empty path and fails; a path the file system cannot parse fails through the exception.
    */
   private static boolean isInsideRelativePath( @NotNull String aPath )
   {
      try
      {
         Path p = Paths.get( aPath ).normalize();
         return !p.isAbsolute() && p.getRoot() == null && !p.toString().isEmpty() && !p.startsWith( ".." );
      }
      catch ( InvalidPathException e )
      {
         return false;
      }
   }

   /**
    * Asks for a chunk at the entry's current write position, which a new entry sets to 0; the
    * length is the chunk size or the whole file if smaller, e.g. 300 for a 300-byte file with
    * chunk size 1000.
    */
   private void privateRequestChunk( @NotNull CFileEntry aNewFile, @NotNull CTargetAddress aAddress )
   throws CException
   {
      CEnvelope env = CEnvelope.forSingleTarget( aAddress );
      CRecord record = CRecordSfsGetChunk.create();
      CRecordSfsGetChunk.setPath( record, aNewFile.getRelativePath() );
      CRecordSfsGetChunk.setHash( record, aNewFile.getHash() );
      long size = Math.min( aNewFile.getFileLength(), mChunkSize );
      // The minimum with the int mChunkSize keeps the value within int range.
      CRecordSfsGetChunk.setChunkLength( record, (int) size );
      CRecordSfsGetChunk.setChunkPosition( record, aNewFile.getWritePosition() );
      sendRequest( env, record );
   }

   /**
    * Builds a get-file request carrying only the path inside a file record. With a node address it
    * is forwarded through the micro service collector with this target as sender and an answer
    * wanted; otherwise it goes to the local micro service address. The answer is handled by
    * asyncAnswerGetFileFromStore.
    */
   private void privateSendGetFile( @NotNull String aPath, @Nullable CNodeAddress aNodeInExternalSegment )
   throws CException
   {
      LOG.debug( "{}: Request file {} from Network File Store", "LocalFileStore", aPath );

      CRecord getFileRecord = CRecordSfsGetFile.create();
      CRecord fileRecord = CRecordSfsFile.create();
      CRecordSfsFile.setPath( fileRecord, aPath );
      CRecordSfsGetFile.setFile( getFileRecord, fileRecord );

      if ( aNodeInExternalSegment != null )
      {
         CEnvelope env = new CEnvelope();
         CTargetAddress address = getAddress();
         env.setSender( address );
         env.setWantAnswer( true );
         CMessage msg = new CMessage( env, getFileRecord );
         mNetServices.forwardToMicroService( CMicroServices.MICRO_SERVICE_ID, msg, aNodeInExternalSegment );
      }
      else
      {
         CEnvelope env = CEnvelope.forMicroService( CMicroServices.MICRO_SERVICE_ID );
         sendRequest( env, getFileRecord );
      }
   }

   private void privateSendGetChunk( @NotNull CFileEntry aFileEntry )
   throws CException
   {
      CEnvelope env = CEnvelope.forMicroService( CMicroServices.MICRO_SERVICE_ID );
      CRecord record = CRecordSfsGetChunk.create();
      String path = aFileEntry.getRelativePath();
      CRecordSfsGetChunk.setPath( record, path );
      CRecordSfsGetChunk.setHash( record, aFileEntry.getHash() );
      long fileLength = aFileEntry.getFileLength();
      long writePosition = aFileEntry.getWritePosition();
      // Example: length 2500, position 2000 and chunk size 1000 give 500.
      int size = (int) Math.min( mChunkSize, fileLength - writePosition );
      CRecordSfsGetChunk.setChunkLength( record, size );
      CRecordSfsGetChunk.setChunkPosition( record, writePosition );
      sendRequest( env, record );
   }

   /**
    * Returns an existing entry for the path unchanged; otherwise creates one with write position 0
    * and adds it to the list. With a directory it tries to create the physical file, and if
    * createNewFile returns false, for instance because the file already exists, the entry keeps
    * its bytes in memory.
    */
   @NotNull
   private CFileEntry privateCreateNewFile( @NotNull String aRelativeFilePath, long aFileLength, @Nullable Instant aCreationTime,
                                            @Nullable Instant aLastModifiedTime, @Nullable String aHash )
   throws IOException
   {
      CFileEntry entry = mFileList.get( aRelativeFilePath );
      if ( entry == null )
      {
         FileTime creationFileTime = null;
         if ( aCreationTime != null )
         {
            creationFileTime = FileTime.from( aCreationTime );
         }
         FileTime modifiedFileTime = null;
         if ( aLastModifiedTime != null )
         {
            modifiedFileTime = FileTime.from( aLastModifiedTime );
         }
         if ( mStorageDirectoryIndexed != null )
         {
            File file = mStorageDirectoryIndexed.getFile( aRelativeFilePath, true );
            LOG.debug( "{}: Create physical file: {}", "LocalFileStore", file.getPath() );
            File parentFile = file.getParentFile();
            // A failed mkdirs is only logged and execution continues.
            if ( !parentFile.exists() )
            {
               boolean success = parentFile.mkdirs();
               if ( !success )
               {
                  LOG.error( "Can't create directory {}", parentFile );
               }
            }
            boolean success = file.createNewFile();
            if ( success )
            {
               entry = new CFileEntry( aRelativeFilePath, file, aFileLength, creationFileTime, modifiedFileTime, aHash );
            }
            else
            {
               LOG.debug( "{}: Couldn't create physical file (use memory): {}", "LocalFileStore", file.getPath() );
               entry = new CFileEntry( aRelativeFilePath, null, aFileLength, creationFileTime, modifiedFileTime, aHash );
            }
         }
         else
         {
            entry = new CFileEntry( aRelativeFilePath, null, aFileLength, creationFileTime, modifiedFileTime, aHash );
         }
         entry.setWritePosition( 0 );
         mFileList.add( entry );
      }
      return entry;
   }

   /**
    * Fills and sends back every parked request for a completed file, each according to its own
    * delivery type.
    */
   private void privateInformRequester( @NotNull CPendingMessage aPendingMessage, @NotNull CFileEntry aEntry )
   throws CException, IOException
   {
      Collection< CMessage > messages = aPendingMessage.getMessages();
      for ( CMessage msg : messages )
      {
         LOG.debug( "{}: File delivered: {}", "LocalFileStore", aEntry.getRelativePath() );
         CRecord record = msg.getRecord();
         CEnvelope envelope = msg.getEnvelope();
         privateFillAnswer( envelope, record, aEntry );
         // Unblocked before sendBack, the counterpart to the block in asyncLfsGetFile.
         envelope.setBlocked( false );
         getMessageSender().sendBack( msg );
      }
   }

   /**
    * Answers every request waiting for aPath with aResult and drops the pending entry, so a later
    * request for the path asks the network store again.
    */
   private void privateInformRequesterFailed( @NotNull String aPath, @NotNull CResult aResult )
   throws CException
   {
      CPendingMessage pm = mPendingMessages.remove( aPath );
      if ( pm != null )
      {
         for ( CMessage msg : pm.getMessages() )
         {
            CEnvelope envelope = msg.getEnvelope();
            envelope.setResult( aResult );
            envelope.setBlocked( false );
            getMessageSender().sendBack( msg );
         }
      }
   }

   /**
    * Writes the file into the request record by its delivery type, BYTES when none is given. FILE
    * hands over the File object and needs a directory, else NOT_SUPPORTED is set. BYTES reads the
    * whole file from disk when a directory exists, giving ERROR for an entry without a physical
    * file, or takes the entry's memory bytes otherwise.
    */
   private void privateFillAnswer( @NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord, @NotNull CFileEntry aEntry )
   throws CException, IOException
   {
      final byte deliveryType = CRecordLfsGetFile
                                 .getDeliveryType( aRecord, EFileDeliveryType.BYTES.getType() );
      if ( deliveryType == EFileDeliveryType.FILE.getType() )
      {
         if ( mStorageDirectoryIndexed == null )
         {
            aEnvelope.setResult( CResultCode.NOT_SUPPORTED, "File not supported, no directory" );
            return;
         }
         CRecordLfsGetFile.setFile( aRecord, aEntry.getFile() );
         aEnvelope.setResultSuccess();
      }
      else
      {
         if ( mStorageDirectoryIndexed != null )
         {
            File file = aEntry.getFile();
            if ( file == null )
            {
               aEnvelope.setResult( CResultCode.ERROR, "Internal Error, File is null" );
               return;
            }
            byte[] bytes = Files.readAllBytes( file.toPath() );
            CRecordLfsGetFile.setBytes( aRecord, bytes );
         }
         else
         {
            byte[] bytes = aEntry.getBytes();
            CRecordLfsGetFile.setBytes( aRecord, bytes );
         }
         aEnvelope.setResultSuccess();
      }
   }

   /**
    * Part of ILocalDependencies; null until activate has run.
    */
   @Override
   public IKernelConfiguration getKernelConfiguration()
   {
      return mKernelConfiguration;
   }

   /**
    * Creates the engine only once, owned by this target's address, with
    * CConstants.AMOUNT_OF_JOB_THREADS threads named Store1, Store2 and so on, then starts it.
    */
   private void createJobEngine()
   throws CException
   {
      if ( mJobEngine == null )
      {
         mJobEngine = mJobEngineFactory.createEngine( "LocalFileStore" );
         mJobEngine.setOwner( getAddress() );
         for ( int i = 0; i < CConstants.AMOUNT_OF_JOB_THREADS; ++i )
         {
            mJobEngine.appendThread( "Store" + ( i + 1 ), CConstants.JOB_PRIORITY, 1 );
         }
         mJobEngine.start();
      }
   }

   /**
    * Dismisses and clears the engine, so a repeated call does nothing.
    */
   private void dismissJobEngine()
   throws CException
   {
      if ( mJobEngine != null )
      {
         mJobEngine.dismiss();
         mJobEngine = null;
      }
   }
}
