/*
 * Registers itself as the ITcpConnectionFactory service after creating the TCP namespace. Each
 * createConnection builds a CTcpConnection with a new stream hook and registers it in that
 * namespace. It then initializes the connection on the socket, which starts the connection's
 * reader thread. If initialize throws, the connection is deactivated and the exception rethrown.
 * deleteConnection closes and deregisters a connection.
 */
package de.renmevio.nyssr.impl.tcp.connection;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.network.stream.hook.IStreamHook;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.tcp.ITcpConnection;
import de.renmevio.nyssr.tcp.ITcpConnectionFactory;
import de.renmevio.nyssr.tcp.ITcpConnectionOwner;

import java.net.Socket;

import org.jetbrains.annotations.NotNull;

/**
 * Factory for TCP connections on top of sockets.
 */
final
class CTcpConnectionFactory implements ITcpConnectionFactory, IService
	{
	private final IDependencies mDependencies;
	/**
	 * Set by activate; createConnection needs it, so activate must have run first.
	 */
	private INamespace mNamespace;



	public
	CTcpConnectionFactory( final @NotNull IDependencies aDependencies )
		{
		super();
		mDependencies = aDependencies;
		}


	@Override
	public void activate( final @NotNull IServiceRegistry aServiceRegistry) throws CException
		{
		mNamespace = mDependencies.getNamespaceFactory().createAndRegisterNamespace( CWellKnownNID.TCP, "TCP");
		aServiceRegistry.registerService( ITcpConnectionFactory.class, this);
		}



	@Override
	public @NotNull ITcpConnection
	createConnection( final @NotNull ITcpConnectionOwner aOwner, final @NotNull Socket aSocket, final int aInputBufferSize, final boolean aIsIncomingConnection) throws Exception
		{
		final IStreamHook streamHook = mDependencies.getStreamHookFactory().createStreamHook();
		final CTcpConnection conn = new CTcpConnection( mDependencies);
		conn.activate( mNamespace, streamHook);
		try
			{
			// Runs after activate so that the stream hook is in place and the target is registered
			// before the thread starts.
			conn.initialize( aOwner, aSocket, aInputBufferSize, aIsIncomingConnection);
			}
		catch (final Exception e)
			{
			// Closes the socket and deregisters the target that activate registered before the
			// error, then rethrows.
			conn.deactivate();
			throw e;
			}
		return conn;
		}


	@Override
	public void
	deactivate( final @NotNull IServiceRegistry aServiceRegistry)
		{
		aServiceRegistry.deregisterService( this);
		}


	@Override
	public void
	deleteConnection( final ITcpConnection aConnection)
		{
		// A null connection is ignored. The cast means only connections made by this factory can
		// be passed.
		if (aConnection != null)
			((CTcpConnection)aConnection).deactivate();
		}
	}
