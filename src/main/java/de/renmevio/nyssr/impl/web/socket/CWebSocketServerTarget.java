/*
 * Kernel target that owns the WebSocket server's lifecycle. activate creates a namespace named
 * after CConstants.NAMESPACE and registers this target in it. The server itself is only built and
 * started when a CRecordStartTarget message reaches the handler. deactivate stops any running
 * server and deregisters the target. The constructor also reads keystore settings, which only the
 * TLS variant of the start handler uses.
 */
package de.renmevio.nyssr.impl.web.socket;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.Objects;
import java.util.prefs.Preferences;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.jetbrains.annotations.NotNull;

class CWebSocketServerTarget
extends CTarget
implements IService
{
    private static final ILogger LOG = CLoggerFactory.getLogger(CWebSocketServerTarget.class);

    /**
     * Stays null until a start record has been handled.
     */
    private CWebSocketServer mServer;

    private final IDependencies mDependencies;

    private final Path mKeystorePath;
    private final String mKeystorePassword;

    CWebSocketServerTarget(
            @NotNull IDependencies aDependencies
    )
    {
        mDependencies = aDependencies;

        IKernelConfiguration kc = mDependencies.getKernelConfiguration();

        // The keystore settings come from the "webserver.ssl" preferences node. The path is
        // resolved against the kernel storage path, and requireNonNull throws if no storage path
        // is configured.
        Preferences preferences = kc.getPreferences( "webserver.ssl" );
        String p = preferences.get( "path.keystore", "" );
        mKeystorePath = Objects.requireNonNull(kc.getStoragePath()).resolve( p );
        mKeystorePassword = preferences.get( "password.keystore", "" );

        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
    }


    @Override
    public void activate(
            @NotNull IServiceRegistry aServiceRegistry
    ) throws Exception
    {
        INamespaceFactory nf = mDependencies.getNamespaceFactory();
        // The namespace id is derived from the same string that names the namespace, so both are
        // tied to CConstants.NAMESPACE.
        IId nid = CIdFactory.fromObject(CConstants.NAMESPACE);
        INamespace ns = nf.createAndRegisterNamespace(nid, CConstants.NAMESPACE);
        ns.getTargetRegistry().registerTarget(this);
    }


    @Override
    public void deactivate(
            @NotNull IServiceRegistry aServiceRegistry
    ) throws InterruptedException
    {
        // The null check covers deactivation before any start record arrived.
        if (mServer != null) {
            mServer.stop();
        }
        deregisterTarget();
    }


    private boolean asyncStartTarget(
            @NotNull CEnvelope aEnvelope,
            @NotNull CRecord aRecord
    )
    {
        // The plain variant listens on CConstants.PORT (8087). Each handled start record builds a
        // new server and stores it in mServer.
        mServer = new CWebSocketServer(
                this, mDependencies, CConstants.PORT
        );

        // start only launches the server's own thread, so the handler returns before clients
        // connect.
        mServer.start();
        LOG.info("WebSocketServer started on port: " + mServer.getPort());

        aEnvelope.setResultSuccess();
        return true;
    }


    // SSL variant of asyncStartTarget using the configured keystore; not registered as a handler
    @SuppressWarnings("unused")
    private boolean asyncStartTarget2(
            @NotNull CEnvelope aEnvelope,
            @NotNull CRecord aRecord
    ) throws Exception
    {
        mServer = new CWebSocketServer(
                this, mDependencies, CConstants.PORT
        );

        // One JKS keystore supplies both the server's own key and the trusted certificates, and
        // the same password unlocks the store and its key.
        final String STORETYPE = "JKS";

        KeyStore ks = KeyStore.getInstance(STORETYPE);
        ks.load(Files.newInputStream(mKeystorePath), mKeystorePassword.toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(ks, mKeystorePassword.toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance("SunX509");
        tmf.init(ks);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

        // The factory must be set before start so that every accepted socket is wrapped in TLS.
        mServer.setWebSocketFactory(new DefaultSSLWebSocketServerFactory(sslContext));

        mServer.start();
        LOG.info("WebSocketServer started on port: " + mServer.getPort());

        aEnvelope.setResultSuccess();
        return true;
    }
}
