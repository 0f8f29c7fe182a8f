/*
 * Serial job that replaces the plugin list in the kernel preferences and then deletes the plugin
 * configuration file named by a node property. start does all the work synchronously. An empty
 * list finishes the job without touching anything. Otherwise the preferences node is cleared, each
 * plugin is stored under a zero-padded key, the file is removed and jobFinished is called. A
 * BackingStoreException instead ends the whole machine through finish with EXCEPTION.
 */
package de.renmevio.nyssr.impl.software.updater.local;

import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.util.CUtilStringArray;
import de.renmevio.nyssr.util.job.serial.ISerialJobQueueEntry;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.jetbrains.annotations.NotNull;

class CJobChangeConfiguration implements ISerialJobQueueEntry {

	private static final ILogger LOG = CLoggerFactory.getLogger(CJobChangeConfiguration.class);

	private static final String KEY_PREFERENCES = "plugin.manager/plugins";
	/**
	 * The resulting property key is "configuration.file.plugin.manager/plugins".
	 */
	private static final String KEY_CONFIG_FILE = "configuration.file." + KEY_PREFERENCES;

	private final IDependencies mDependencies;
	private final CSerialJobMachine mParent;
	@NotNull
	private final String[] mPluginToLoadList;

	CJobChangeConfiguration(@NotNull IDependencies aDependencies,
	                        @NotNull CSerialJobMachine aParent,
	                        @NotNull String[] aPluginToLoadList)
	{
		super();

		mDependencies = aDependencies;
		mParent = aParent;
		mPluginToLoadList = aPluginToLoadList;
	}

	@Override
	@NotNull
	public String getId() {
		return "ChangeConfiguration";
	}

	@Override
	public void stop() {
	}

	@Override
	public void start() {
		writeConfiguration();
	}

	private void writeConfiguration() {
		if (CUtilStringArray.isEmpty(mPluginToLoadList)) {
			// ignoring request to remove all plugins
			mParent.jobFinished(this);
			return;
		}

		try {
			// Arrays.asList wraps the array as a fixed-size list view rather than building a new
			// collection.
			List<String> list = Arrays.asList(mPluginToLoadList);

			writeNewConfiguration(list);
			// The file is removed only after the preferences were written; if writing throws, the
			// file is kept.
			removePluginConfigFile();

			mParent.jobFinished(this);
		} catch (java.util.prefs.BackingStoreException aException) {
			mParent.finish(CResultCode.EXCEPTION, aException.getMessage());
		}
	}

	private void writeNewConfiguration(@NotNull List<String> aPlugins) throws BackingStoreException {
		final IKernelConfiguration kernelConfiguration = mDependencies.getKernelConfiguration();
		final Preferences preferences = kernelConfiguration.getPreferences(KEY_PREFERENCES);

		// Clearing first removes the keys of plugins that are no longer listed.
		preferences.clear();

		int i = 0;

		for (String plugin : aPlugins) {
			// Keys step by ten: index 0 gives "0000", index 1 gives "0010", index 2 gives "0020".
			// Four-digit padding keeps key order equal to list order for up to 1000 entries; index
			// 1000 gives "10000".
			final String key = String.format("%04d", i * 10);

			preferences.put(key, plugin);

			i++;
		}
	}

	private void removePluginConfigFile() {
		final String pathString = mDependencies.getNodeStringProperties().get(KEY_CONFIG_FILE);

		// If the property is absent, there is nothing to delete.
		if (pathString != null) {
			final Path path = Paths.get(pathString);
			final File file = path.toFile();

			if (file.exists()) {
				final boolean deleted = file.delete();

				// A failed delete is only logged, and the job still reports finished.
				if (!deleted) {
					LOG.error("Couldn't remove file {}", path.toString());
				}
			}
		}
	}
}
