/*
 * Reads the "webserver" preferences from the kernel configuration, finds or creates the web root,
 * and on activation starts a file-serving daemon on the configured port (default 8080). A key
 * store at "webserver/keystore.jks" below the storage path is passed to the daemon when present,
 * and the daemon then decides between HTTPS and HTTP. Deactivation stops the daemon and drops it.
 */
package de.renmevio.nyssr.impl.httpd;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.files.CUtilFile;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.prefs.Preferences;

import org.jetbrains.annotations.NotNull;

public class CHttpDaemonFactory implements IService
{
	private final IDependencies mDependencies;
	private CNanoHttpDaemon mHttpDaemon;



	CHttpDaemonFactory(@NotNull IDependencies aDependencies)
	{
		mDependencies = aDependencies;
	}




	@Override
	public void activate(@NotNull IServiceRegistry aServiceRegistry) throws Exception
	{
		final IKernelConfiguration kc = mDependencies.getKernelConfiguration();

		Preferences preferences = kc.getPreferences("webserver");

		int port = preferences.getInt("port", 8080);
		String webroot = preferences.get("webroot", "webroot");
		// An unset passphrase gives an empty array, which the daemon treats as "no HTTPS" even
		// when a key store file exists.
		char[] password = preferences.get("password.keystore", "").toCharArray();
		Path storagePath = kc.getStoragePath();

		// The storage path is needed both for the web root fallback and for the key store
		// location, so it is checked before either is used.
		if ( storagePath == null )
			throw new CException(CResultCode.FILE_NOT_FOUND).append("No web root found");


		// A relative value such as the default "webroot" is resolved against the working directory
		// first; only if nothing exists there is storagePath/webroot used.
		Path path = Paths.get(webroot);

		// fall back to a web root below the storage path
		if (!path.toFile().exists())
		{
			path = storagePath.resolve(webroot);
			CUtilFile.createDirectories(path);

			if (!path.toFile().exists())
				throw new CException(2202).append("Couldn't create web root ").append(path);
		}

		Path keyStorePath = storagePath.resolve("webserver/keystore.jks");

		if ( keyStorePath.toFile().exists() )
			mHttpDaemon = new CNanoHttpDaemon(port, path, keyStorePath, password);
		else
			mHttpDaemon = new CNanoHttpDaemon(port, path, null, password);

		// The daemon has already loaded the key store in its constructor, so the passphrase can be
		// zeroed here.
		Arrays.fill(password, (char)0);
	}

	@Override
	public void deactivate(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
		// Expects a successful activate before it; otherwise mHttpDaemon is null.
		mHttpDaemon.stop();
		mHttpDaemon = null;
	}


}
