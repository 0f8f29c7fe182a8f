/*
 * Starts the example web node in a JVM of its own through CNodeProcess and checks what its running
 * server answers. Each test copies the node into a temporary folder and overwrites its plug-in and
 * server configs; the SSL cases also write a key store with keytool before the node starts. A test
 * waits for the start message in the node's output, then sends raw requests over a socket, or for
 * HTTPS opens a connection that accepts any certificate. Closing the try block ends the node
 * process.
 */
package de.renmevio.nyssr.impl.webserver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.renmevio.nyssr.test.CNodeProcess;

import java.io.InputStream;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The example web node's page over HTTP (JDK server and NanoHTTPD) and HTTPS (SSL server and NanoHTTPD with a key store); ".." and unknown paths are refused. */
class CWebServerTest {

	/** Copies nodes/web with only the CLI and the given server plug-ins, on ports of its own. */
	private static Path node(Path aTemp, String aPlugins) throws Exception {
		Path node = CNodeProcess.copyNode("web", aTemp.resolve("web"));
		// clear.first=true makes the plug-in list exactly the CLI at 10 plus the numbered entries
		// in aPlugins, such as 20 and 30.
		Files.writeString(node.resolve("config/plugins.cfg"), "preference.node.name=plugin.manager/plugins\n"
			+ "preference.node.clear.first=true\n10=nyssr-cli\n" + aPlugins);
		// Fixed ports 18080 and 18443 are what the tests wait for in the start messages and then
		// connect to.
		Files.writeString(node.resolve("config/webserver.cfg"), "preference.node.name=webserver\nport=18080\nwebroot=nodes/web/webroot\n");
		Files.writeString(node.resolve("config/webserver.ssl.cfg"), "preference.node.name=webserver.ssl\nport=18443\n"
			+ "webroot=nodes/web/webroot\npassword.keystore=changeit\n");
		return node;
	}

	/** Status line and body of a GET sent as written (no client-side path normalisation). */
	private static String get(int aPort, String aPath) throws Exception {
		try (Socket s = new Socket("127.0.0.1", aPort)) {
			// HTTP/1.0 without keep-alive lets the server close the connection after the response,
			// which is what ends readAllBytes below.
			s.getOutputStream().write(("GET " + aPath + " HTTP/1.0\r\nHost: localhost\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
			return new String(s.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static void assertRules(int aPort) throws Exception {
		String page = get(aPort, "/index.html");
		// The reply is expected to be HTTP/1.1 even though the request is sent as HTTP/1.0.
		assertTrue(page.startsWith("HTTP/1.1 200") && page.contains("nyssr.js"), page);
		assertTrue(get(aPort, "/nyssr.js").contains("\"info\""));
		// Plain, percent-encoded and nested ".." paths, a missing file and a directory must each
		// get 404, not just a non-200 answer.
		for (String refused : new String[] { "/../config/kernel.cfg", "/%2e%2e/config/kernel.cfg", "/images/../../config/kernel.cfg", "/nope.html", "/images" }) {
			assertTrue(get(aPort, refused).startsWith("HTTP/1.1 404"), refused);
		}
	}

	@Test
	void webServerAndSslServerServeThePageOnly(@TempDir Path aTemp) throws Exception {
		Path node = node(aTemp, "20=nyssr-webserver\n30=nyssr-sslwebserver\n");
		keyStore(node);
		// The preferences root sits in the temp folder, so the node's stored settings never reach
		// the user's own preferences.
		try (CNodeProcess p = new CNodeProcess(aTemp.resolve("prefs"), "node.id=web", "base.dir=" + node)) {
			p.await(0, "Server started on port 18080", 60);
			p.await(0, "SSL server started on port 18443", 60);
			assertRules(18080);
			assertHttpsPage(18443);
		}
	}

	/** Writes storage/webserver/keystore.jks (passphrase "changeit"), where both SSL servers look for it. */
	private static void keyStore(Path aNode) throws Exception {
		Files.createDirectories(aNode.resolve("storage/webserver"));
		// The copied node may already contain a key store; removing it makes keytool create a new
		// store rather than add to an existing one.
		Files.deleteIfExists(aNode.resolve("storage/webserver/keystore.jks"));
		Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
			"-genkeypair", "-alias", "web", "-keyalg", "RSA", "-dname", "CN=localhost", "-storepass", "changeit",
			"-keypass", "changeit", "-keystore", aNode.resolve("storage/webserver/keystore.jks").toString()).inheritIO().start();
		// A non-zero exit from keytool fails the test here, before any node is started without its
		// key store.
		assertEquals(0, keytool.waitFor());
	}

	/** The page over HTTPS, trusting the self-signed certificate. */
	private static void assertHttpsPage(int aPort) throws Exception {
		SSLContext ctx = SSLContext.getInstance("TLS");
		// The trust manager checks nothing, so the certificate keytool just generated is accepted
		// without being in any trust store.
		ctx.init(null, new TrustManager[] { new X509TrustManager() {
			public void checkClientTrusted(X509Certificate[] c, String a) {}
			public void checkServerTrusted(X509Certificate[] c, String a) {}
			public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
		} }, new SecureRandom());
		HttpsURLConnection c = (HttpsURLConnection) new URL("https://localhost:" + aPort + "/index.html").openConnection();
		c.setSSLSocketFactory(ctx.getSocketFactory());
		// getResponseCode opens the connection and performs the TLS handshake with the factory set
		// above.
		assertEquals(200, c.getResponseCode());
		try (InputStream in = c.getInputStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("nyssr.js"));
		}
	}

	@Test
	void nanoHttpdServesThePageOnly(@TempDir Path aTemp) throws Exception {
		Path node = node(aTemp, "20=nyssr-httpd\n");
		try (CNodeProcess p = new CNodeProcess(aTemp.resolve("prefs"), "node.id=web", "base.dir=" + node)) {
			p.await(0, "Server started on port 18080", 60);
			assertRules(18080);
		}
	}

	@Test
	void nanoHttpdServesHttpsWithAKeyStoreAndItsPassphrase(@TempDir Path aTemp) throws Exception {
		Path node = node(aTemp, "20=nyssr-httpd\n");
		keyStore(node);
		// the SSL server's key store alone leaves NanoHTTPD on plain HTTP
		try (CNodeProcess p = new CNodeProcess(aTemp.resolve("prefs"), "node.id=web", "base.dir=" + node)) {
			p.await(0, "Server started on port 18080", 60);
			assertRules(18080);
		}
		// The first process is already closed, so the second start reads the appended passphrase
		// and the same port 18080 must now answer HTTPS.
		Files.writeString(node.resolve("config/webserver.cfg"), "password.keystore=changeit\n", StandardOpenOption.APPEND);
		try (CNodeProcess p = new CNodeProcess(aTemp.resolve("prefs"), "node.id=web", "base.dir=" + node)) {
			p.await(0, "Server started on port 18080", 60);
			assertHttpsPage(18080);
		}
	}
}
