/*
 * Wraps one socket as a message target. A background thread reads bytes and sends them as requests
 * to the target that last asked to receive, while incoming messages write data, pause or resume
 * reading, or close the socket. The factory must call activate (handlers and registration) before
 * initialize (streams and thread start), because initialize reads mStreamHook. The thread
 * announces the opened connection, then waits on mPaused, which starts true. Once resumed it reads
 * either an exact byte count for a read request or buffer-sized chunks. close sets mStop, wakes
 * the thread and closes the socket; the thread then leaves its loop and sends the closed
 * notification.
 */
package de.renmevio.nyssr.impl.tcp.connection;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.impl.shutdown.records.CRecordNotifyShutdown;
import de.renmevio.nyssr.impl.shutdown.records.CRecordShutdownAddListener;
import de.renmevio.nyssr.kernel.records.CRecordDismiss;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.network.connection.records.CRecordDataConnection;
import de.renmevio.nyssr.network.connection.records.EConnectionType;
import de.renmevio.nyssr.network.records.CRecordNetworkDataForRemote;
import de.renmevio.nyssr.network.records.CRecordNetworkDataFromRemote;
import de.renmevio.nyssr.network.records.CRecordNetworkNotifyConnectionClosed;
import de.renmevio.nyssr.network.records.CRecordNetworkNotifyConnectionOpened;
import de.renmevio.nyssr.network.stream.hook.IStreamHook;
import de.renmevio.nyssr.network.transport.records.CRecordConnectionRead;
import de.renmevio.nyssr.network.transport.records.CRecordConnectionStartReceiving;
import de.renmevio.nyssr.network.transport.records.CRecordConnectionStopReceiving;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.tcp.ITcpConnection;
import de.renmevio.nyssr.tcp.ITcpConnectionOwner;
import de.renmevio.nyssr.util.CUtilUuid;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

/**
 * TCP transport connection.
 */
final
class CTcpConnection extends CTarget implements ITcpConnection, Runnable
	{
	private static final EConnectionType TYPE			= EConnectionType.TCP;

	private static final ILogger LOG = CLoggerFactory.getLogger( CTcpConnection.class);
	private static final int SLEEP_TIME = 100;

	/**
	 * Starts true so that the reader thread waits until a start-receiving or read request arrives.
	 * The object is also the monitor for wait and notify between the message handlers and the
	 * reader thread.
	 */
	private final AtomicBoolean mPaused = new AtomicBoolean( true);
	private final AtomicBoolean mRunning = new AtomicBoolean();
	/**
	 * Checked at the top of each loop pass; once true, the reader thread exits and sends the
	 * closed notification.
	 */
	private final AtomicBoolean mStop = new AtomicBoolean();
	/**
	 * The sender of the last start-receiving or read request. It is set before resume so that the
	 * woken thread delivers data to it.
	 */
	private CTargetAddress mDataReceiver = null;
	/**
	 * Outgoing connections get this in initialize. Incoming ones stay null until an answer to
	 * delivered data carries an id, and toString leaves it out while it is null.
	 */
	private UUID mId;
	private boolean mIsIncomingConnection;
	private ITcpConnectionOwner mOwner;
	private Socket mSocket;

	private Thread mThread;
	private InputStream mFilterIn;
	private OutputStream mFilterOut;
	/**
	 * Sized by initialize and reused for every chunk read; each chunk is copied out before it is
	 * sent.
	 */
	private byte[] mBuffer;
	private String mRemoteAddress;
	private String mLocalAddress;
	private IStreamHook mStreamHook;
	private final IDependencies mDependencies;
	/**
	 * Attached to the opened and closed notifications, and reset to null after each one is sent.
	 */
	private UUID mTransactionId;
	/**
	 * When above zero, the next loop pass reads exactly this many bytes instead of a buffer-sized
	 * chunk.
	 */
	private int mBytesToRead = 0;


	public
	CTcpConnection( final @NotNull IDependencies aDependencies )
		{
		super();
		mDependencies = aDependencies;
		}


	void
	activate( final @NotNull INamespace aNamespace, final IStreamHook aStreamHook) throws CException
		{
		LOG.debug( "Activate {} {}", getClass().getSimpleName(), System.identityHashCode( this));

		mStreamHook = aStreamHook;

		addMessageHandler( CRecordStartTarget.ID, this::asyncStartTarget);
		addMessageHandler( CRecordNetworkDataForRemote.ID, this::asyncDataForRemote);
		addMessageHandler( CRecordConnectionStartReceiving.ID, this::asyncStartReceiving);
		addMessageHandler( CRecordConnectionStopReceiving.ID, this::asyncStopReceiving);
		addMessageHandler( CRecordDismiss.ID, this::asyncDismiss);
		addMessageHandler( CRecordNotifyShutdown.ID, this::asyncNotifyShutDown);
		addMessageHandler( CRecordConnectionRead.ID, this::asyncRead);
		addMessageHandler( CRecordNetworkDataFromRemote.ID, this::asyncNetworkDataFromRemote);

		// Registered only after all handlers are added, so no message reaches the target before it
		// can handle it.
		aNamespace.getTargetRegistry().registerTarget( this);
		}


	void
	deactivate()
		{
		LOG.debug( "Deactivate {} {}", getClass().getSimpleName(), System.identityHashCode( this));
		// Closes socket and notifies listeners.
		close();
		// close comes first, so the closed notification is sent while the target is still
		// registered.
		deregisterTarget();
		}


	private boolean asyncStartTarget( final @NotNull CEnvelope aEnvelope, final @NotNull CRecord aRecord) throws CException
		{
		// Every handler here returns false for answers and true for requests, marking requests
		// successful unless noted.
		if (aEnvelope.isAnswer()) return false;
		// Names this target's address in the name database and asks to be added as a shutdown
		// listener.
		mDependencies.getNameDb().getTargetAddressDatabase().putName( getAddress(), "TCP-Connection");

		sendAddShutDownListener();
		aEnvelope.setResultSuccess();
		return true;
		}


	private boolean asyncStartReceiving( final @NotNull CEnvelope aEnvelope, final @NotNull CRecord aRecord)
		{
		if (aEnvelope.isAnswer()) return false;
		LOG.debug( "Got start receiving.");
		// Streaming mode: mBytesToRead is not touched, so the thread keeps reading chunks until a
		// stop-receiving request arrives.
		mDataReceiver = aEnvelope.getSender();
		resume();
		aEnvelope.setResultSuccess();
		return true;
		}

	private boolean asyncRead( final @NotNull CEnvelope aEnvelope, final @NotNull CRecord aRecord)
		{
		if (aEnvelope.isAnswer()) return false;
		// A missing length defaults to 0 and is rejected by the check below.
		final int length = CRecordConnectionRead.getLength( aRecord, 0);
		CUtilCheck.checkTrue( length > 0, "Length too small: " + length);
		LOG.debug( "Shall read {} bytes.", length);
		// One-shot mode: the thread reads exactly this many bytes, delivers them once, then pauses
		// again. For example, a length of 16 yields one 16-byte delivery.
		mBytesToRead = length;
		mDataReceiver = aEnvelope.getSender();
		resume();
		aEnvelope.setResultSuccess();
		return true;
		}


	private boolean asyncNetworkDataFromRemote( final @NotNull CEnvelope aEnvelope, final @NotNull CRecord aRecord)
		{
		// An answer to data sent by sendDataFromRemote may carry a connection id, which replaces
		// mId; requests of this kind are left unhandled.
		if (aEnvelope.isAnswer())
			{
			final UUID id = CRecordNetworkDataFromRemote.getConnectionId( aRecord, null);
			if (id != null)
				mId = id;
			return true;
			}
		return false;
		}


	private boolean asyncStopReceiving( final @NotNull CEnvelope aEnvelope, final @NotNull CRecord aRecord)
		{
		if (aEnvelope.isAnswer()) return false;
		LOG.debug( "Got stop receiving.");
		pause();
		aEnvelope.setResultSuccess();
		return true;
		}


	private boolean asyncDataForRemote( final @NotNull CEnvelope aEnvelope, final @NotNull CRecord aRecord)
		{
		if (aEnvelope.isAnswer()) return false;
		final byte[] bb = CRecordNetworkDataForRemote.getData( aRecord, null);
		// Missing or empty data is answered with INVALID_ARGUMENT without touching the socket.
		if ( (bb == null) || (bb.length == 0) )
			{
			final String txt = "Can't send 0 bytes.";
			LOG.error( txt);
			aEnvelope.setResult( CResultCode.INVALID_ARGUMENT, txt);
			return true;
			}
		try
			{
			LOG.trace( "TX " + bb.length);
			send( bb);
			aEnvelope.setResultSuccess();
			}
		catch ( final Exception e )
			{
			final InetAddress inetAddress = getInetAddress();
			final int port = getRemotePort();
			LOG.error( "Can't write to socket {}:{}: {}", inetAddress, port, e.getMessage());
			// Any write failure is reported as SOCKET_CLOSED, and the connection is then closed.
			aEnvelope.setResult( CResultCode.SOCKET_CLOSED, "Socket Closed");
			close();
			}
		return true;
		}


	protected boolean asyncDismiss( final @NotNull CEnvelope aEnvelope, final @NotNull CRecord aRecord)
		{
		if (aEnvelope.isAnswer()) return false;
		LOG.debug( "Got dismiss.");
		// Closes socket and notifies listeners.
		close();
		aEnvelope.setResultSuccess();
		return true;
		}


	private boolean asyncNotifyShutDown( final @NotNull CEnvelope aEnvelope, final @NotNull CRecord aRecord)
		{
		if (aEnvelope.isAnswer()) return false;
		LOG.debug( "Got shutdown.");
		// Closes socket and notifies listeners.
		close();
		aEnvelope.setResultSuccess();
		return true;
		}


	@Override
	public
	void close()
		{
		// Stop is set before the notify, so the woken reader thread leaves its wait loop and its
		// main loop.
		mStop.set( true);
		synchronized (mPaused)
			{
			mPaused.notify();
			}
		// Dismiss, shutdown, end of stream and write failure all call close. Only the call that
		// finds the socket still open closes it and calls deleteMe on the owner; later calls only
		// set the stop flag and notify.
		if (mSocket.isClosed() == false)
			{
			final InetAddress inetAddress = mSocket.getInetAddress();
			final int port = mSocket.getPort();
			LOG.debug( "Close connection socket for {}:{}.", inetAddress, port);
			try
				{
				// Closing the socket also makes a read blocked in the reader thread fail with a
				// SocketException, which ends the loop.
				mSocket.close();
				LOG.info(  "Connection socket for {}:{} closed.", inetAddress, port);
				}
			catch ( final IOException e)
				{
				LOG.error( e, "Error on closing Connection socket for {}:{}.", inetAddress, port);
				}
			try
				{
				mOwner.deleteMe( this);
				}
			catch ( final Exception e)
				{
				LOG.error( e, "Error on deleting TcpConnection");
				}
			}
		}


	@Override
	public
	InetAddress getInetAddress()
		{
		return mSocket.getInetAddress();
		}


	@Override
	public UUID
	getID()
		{
		return mId;
		}


	@Override
	public
	int getLocalPort()
		{
		return mSocket.getLocalPort();
		}


	@Override
	public
	String getLocalTcpAddress()
		{
		return mLocalAddress;
		}


	private
	OutputStream getOutputStream()
		{
		return mFilterOut;
		}


	@Override
	public
	int getRemotePort()
		{
		return mSocket.getPort();
		}


	@Override
	public
	String getRemoteTcpAddress()
		{
		return mRemoteAddress;
		}


	void initialize( final @NotNull ITcpConnectionOwner aOwner, final Socket aClientSocket, final int aBufSize, final boolean aIsIncomingConnection) throws IOException
		{
		mOwner = aOwner;
		mSocket = aClientSocket;
		mIsIncomingConnection = aIsIncomingConnection;
		// Outgoing connections take the owner's id if CUtilUuid accepts it, otherwise a random
		// UUID; incoming ones keep mId null.
		if (aIsIncomingConnection == false)
			{
			final UUID id = aOwner.getConnectionID();
			mId = CUtilUuid.isValid( id) ? id : UUID.randomUUID();
			}
		// prepare and create buffer
		mBuffer = new byte[ aBufSize];
		mRemoteAddress = mSocket.getInetAddress().toString() + ":" + mSocket.getPort();
		mLocalAddress = mSocket.getLocalAddress().toString() + ":" + mSocket.getLocalPort();

		final InputStream is = mSocket.getInputStream();
		final BufferedInputStream inputStream = new BufferedInputStream( is);
		// The chain is socket stream, then buffer, then the optional hook stream wrapped around
		// the buffer. The output side below is built the same way.
		if (mStreamHook != null)
			mFilterIn = mStreamHook.createInputStream( inputStream);
		else
			mFilterIn = inputStream;

		final OutputStream os = mSocket.getOutputStream();
		final BufferedOutputStream outputStream = new BufferedOutputStream( os);
		if (mStreamHook != null)
			mFilterOut = mStreamHook.createOutputStream( outputStream);
		else
			mFilterOut = outputStream;

		// Cleared before the thread starts; mPaused is still true, so the new thread sends the
		// opened notification and then waits.
		mStop.set( false);
		mThread = new Thread( this, "TcpConnection-Port-" + mSocket.getLocalPort());
		mThread.start();
		}


	private boolean isClosed()
		{
		return mSocket.isClosed();
		}


	@Override
	public boolean isConnected()
		{
		return mSocket.isConnected();
		}


	@Override
	public boolean isIncomingConnection()
		{
		return mIsIncomingConnection;
		}


	@Override
	public void pause()
		{
		LOG.debug( "Pause.");
		// Only the flag is set, so a read already in progress still completes and is delivered;
		// the thread waits at the top of its next pass.
		mPaused.set( true);
		}


	@Override
	public void resume()
		{
		LOG.debug( "Resume.");
		mPaused.set(false);
	    // notify must run while holding the monitor of the object that the reader thread waits on.
	    synchronized (mPaused)
	    	{
	      mPaused.notify();
	    	}
		}


	@Override
	public void run()
		{
		LOG.debug( "TcpConnection started: {}", toString());
		mRunning.set( true);
		sendNotifyConnectionOpened();
		while ( mStop.get() == false)
			{
			// The outer check skips locking when not paused. The inner while handles spurious
			// wakeups and also exits when stop is set during the wait.
			if (mPaused.get())
				{
		        synchronized (mPaused)
		        	{
		          while ( mPaused.get() == true && mStop.get() == false)
		        	  {
		            try
			        	{
		              	mPaused.wait();
			        	}
		            catch (final InterruptedException e)
		            	{
		              	Thread.currentThread().interrupt();
		            	}
		          	}
		        	}
				}

			try
				{
				final int bytesRead;
				// readFully blocks until all bytes arrive. End of stream raises an EOFException,
				// which the generic catch turns into a stop.
				if (mBytesToRead > 0)
					{
					final byte[] bytes = new byte[mBytesToRead];
					// Reset before reading, so the pass after this one reads chunks unless a new
					// read request sets it again.
					mBytesToRead = 0;
					final DataInputStream dis = new DataInputStream(mFilterIn);
					dis.readFully(bytes);
					sendDataFromRemote( bytes);
					// Pauses again after an exact read, so each read request produces exactly one
					// delivery.
					mPaused.set(true);
					continue;
					}
				// Returns up to mBuffer.length bytes. A result of 0 sends nothing; -1 closes the connection.
				bytesRead = mFilterIn.read( mBuffer);
				if (bytesRead > 0)
					{
					// The copy has exactly the bytes read; for example, a 4096-byte buffer holding
					// 100 new bytes yields a 100-byte array, unaffected by later reads into the
					// buffer.
					final byte[] data = new byte[bytesRead];
					System.arraycopy( mBuffer, 0, data, 0, bytesRead);
					// Send the data!
					sendDataFromRemote( data);
					}
				else if (bytesRead < 0)
					close();
				// socket and streams will be closed when the connection is queried to stop.
				}
			catch (final SocketException e)
				{
				LOG.debug( "Socket closed {} {}", toString(), e.getMessage());
				// A closed socket usually means close ran on another thread while this thread was
				// blocked in read.
				mStop.set( true);// for sure
				}
			catch (final Exception e)
				{
				LOG.error( "Exception reading from Tcp: {} {}", toString(), e.getMessage());
				mStop.set( true);// for sure
				}
			}
		// Reached however the loop ended, so the closed notification is always sent from this
		// thread.
		mRunning.set( false);
		LOG.debug( "TcpConnection stopped: {}", toString());
		mThread = null;
		notifyClosed();
		}


	@Override
	public void send( final byte[] aData) throws Exception
		{
		// A socket already closed is reported as a CException with SOCKET_CLOSED before any write.
		if (isClosed()) throw new CException( CResultCode.SOCKET_CLOSED).append( "Socket closed.");
		final OutputStream os = getOutputStream();
		os.write( aData);
		// Flushing pushes the data through the buffer and any hook stream now, instead of holding
		// it until the buffer fills.
		os.flush();
		}


	@Override
	@Contract( pure = true)
	public
	@NotNull String toString()
		{
		final StringBuilder sb = new StringBuilder();
		sb.append( "TcpConnection ");
		if (mId != null)
			sb.append( ' ').append( mId.toString());
		sb.append( ' ').append( mLocalAddress ).append( "<-->" ).append( mRemoteAddress);
		return sb.toString();
		}


// region notification senders
	@NotNull
	private CRecord createRecord( final @NotNull CTargetAddress aAdr) throws CException
		{
		final CRecord rec = CRecordDataConnection.create();
		CRecordDataConnection.setConnectionId( rec, getID());
		CRecordDataConnection.setTargetAddress( rec, aAdr);
		CRecordDataConnection.setLocalAddress( rec, getLocalTcpAddress());
		CRecordDataConnection.setRemoteAddress( rec, getRemoteTcpAddress());
		CRecordDataConnection.setConnectionType( rec, TYPE.toString());
		CRecordDataConnection.setIncoming( rec, isIncomingConnection());
		return rec;
		}


	void
	notifyClosed()
		{
		final CTargetAddress adr = getAddress();
		try
			{
			final CEnvelope env = CEnvelope.forLocalNanoService( CRecordNetworkNotifyConnectionClosed.class);
			env.setTransactionId( mTransactionId);
			final CRecord innerRec = createRecord( adr);
			final CRecord outerRec = CRecordNetworkNotifyConnectionClosed.create();
			CRecordNetworkNotifyConnectionClosed.setConnection( outerRec, innerRec);
			sendNotification( env, outerRec);
			mTransactionId = null;
			}
		catch ( final CException e)
			{
			LOG.warn( "Error sending {}: {}", CRecordNetworkNotifyConnectionClosed.class.getSimpleName(), e.getCombinedText());
			}
		}


	void
	sendNotifyConnectionOpened()
		{
		final CTargetAddress adr = getAddress();
		try
			{
			final CEnvelope env = CEnvelope.forLocalNanoService( CRecordNetworkNotifyConnectionOpened.class);
			env.setTransactionId( mTransactionId);
			final CRecord outerRec = CRecordNetworkNotifyConnectionOpened.create();
			final CRecord innerRec = createRecord( adr);
			CRecordNetworkNotifyConnectionOpened.setConnection( outerRec, innerRec);
			sendNotification( env, outerRec);
			mTransactionId = null;
			}
		catch ( final CException e)
			{
			LOG.error( "Error sending {}: {}", CRecordNetworkNotifyConnectionOpened.class.getSimpleName(), e.getCombinedText());
			}
		}


	void
	sendDataFromRemote( final byte @NotNull [] aData) throws CException
		{
		// Logging is disabled on the envelope because one envelope is sent per chunk. The answer
		// goes to asyncNetworkDataFromRemote.
		LOG.trace( "RX " + aData.length + " for " + mDataReceiver);
		final CEnvelope env = CEnvelope.forSingleTarget( mDataReceiver);
		env.setLogEnabled( false);
		final CRecord rec = CRecordNetworkDataFromRemote.create();
		CRecordNetworkDataFromRemote.setData( rec, aData);
		sendRequest( env, rec);
		}


	/**
	 * Sent to the system nano service so that this target is registered for the shutdown notices
	 * that asyncNotifyShutDown handles.
	 */
	private void
	sendAddShutDownListener() throws CException
		{
		final CEnvelope env = CEnvelope.forLocalNanoService( CWellKnownNID.SYSTEM);
		final CRecord record = CRecordShutdownAddListener.create();
		sendNotification( env, record);
		}

// endregion

	}
