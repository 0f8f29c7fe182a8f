/*
 * Builds a beautified JSON text under the key jar_list that describes this node. It holds the
 * local node id, a reboot flag, the session token, and the files in the configured library and
 * plugin directories, each name followed by its MD5 hash in base32. It also lists the plugin names
 * stored in preferences. getVersion assembles the object, and each helper returns one JSON array.
 */
package de.renmevio.nyssr.impl.software.updater.local;

import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.impl.plugin.CUtilPlugIn;
import de.renmevio.nyssr.json.CJsonArray;
import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.util.hash.CMd5;
import de.renmevio.nyssr.util.hash.CUtilMd5;
import de.renmevio.nyssr.util.string.builder.CStringBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

class CUtilVersionStringBuilder
{
	private CUtilVersionStringBuilder()
	{
	}

	static @NotNull String getVersion(@NotNull IDependencies aDependencies, byte[] aSessionToken) throws IOException
	{
		CJsonObject root = new CJsonObject();
		
		CJsonObject json = new CJsonObject();
		root.put("jar_list", json);

		CJsonArray nodes = new CJsonArray();
		nodes.add(CNodeId.getLocal().toString());
		json.put("nodes", nodes);
		
		json.put("reboot", true);
		// A null token is stored as an empty string so the key is always present.
		json.put("sessionToken", aSessionToken == null ? "" : aSessionToken);

		json.put("libraries", getLibraryList(aDependencies));
		json.put("plugins", getPluginList(aDependencies));
		json.put("pluginsToLoad", getLoadedPlugins());
		
		CStringBuilder sb = new CStringBuilder();
		aDependencies.getJsonWriter().beautify(sb, root);

		return sb.toString();
	}
	
	private static @NotNull CJsonArray getLoadedPlugins()
	{
		List<String> pluginList = CUtilPlugIn.loadPluginListFromPreferencesSubNode();
		return new CJsonArray(pluginList);
	}
	
	private static @NotNull CJsonArray getLibraryList(@NotNull IDependencies aDependencies) throws IOException
	{
		return getFileList(aDependencies, "path.libs", true);
	}

	private static @NotNull CJsonArray getPluginList(@NotNull IDependencies aDependencies) throws IOException
	{
		return getFileList(aDependencies, "path.plugins", true);
	}

	/**
	 * Lists the directory named by the property key, one level deep, as entries like name(hash); a
	 * file whose hash is null keeps its bare name. A missing property yields an empty array, while
	 * a missing directory makes Files.list throw IOException. The try block closes the listing
	 * stream.
	 */
	private static @NotNull CJsonArray getFileList(@NotNull IDependencies aDependencies, @NotNull String aKey, boolean aWithHash) throws IOException
	{
		CJsonArray arr = new CJsonArray();

		String s = aDependencies.getNodeStringProperties().get(aKey);

		if(s != null)
		{
			Path path = Paths.get(s);

			try(Stream<Path> list = Files.list(path))
			{
				list.forEach(aPath ->
				{
					String ss = aPath.getFileName()
							.toString();

					if(aWithHash)
					{
						CMd5 md5 = CUtilMd5.calculate(aPath.toFile(), null);

						if(md5 != null)
						{
							String hash = md5.toBase32();
							ss = ss + "(" + hash + ")";
						}
					}

					arr.add(ss);
				});
			}
		}

		return arr;
	}
}
