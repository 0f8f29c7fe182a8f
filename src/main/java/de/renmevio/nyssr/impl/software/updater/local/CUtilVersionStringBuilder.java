/*
 * Describes this node's installation as JSON for an update. The description holds the local node
 * id, a reboot flag, the session token, the plugin list from preferences, and the file names with
 * MD5 hashes from the library and plugin directories named in the node properties. getFileList
 * does the directory work for both lists, and the beautifier from the dependencies renders the
 * whole tree.
 */
package de.renmevio.nyssr.impl.software.updater.local;

import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.impl.plugin.CUtilPlugIn;
import de.renmevio.nyssr.json.CJsonArray;
import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.util.hash.CMd5;
import de.renmevio.nyssr.util.hash.CUtilMd5;
import de.renmevio.nyssr.util.string.CUtilBase64;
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
	{}
	
	/**
	 * Builds beautified JSON under "jar_list" naming only the local node, with the reboot flag and
	 * the token in Base64 (left out when null). It also lists the libraries, the plugins and the
	 * plugins to load.
	 */
	@NotNull
	static String getVersion(@NotNull IDependencies aDependencies, byte[] aSessionToken) throws IOException
	{
		CJsonObject root = new CJsonObject();
		CJsonObject json = new CJsonObject();
		root.put("jar_list", json);
		CJsonArray nodes = new CJsonArray();
		nodes.add(CNodeId.getLocal().toString());
		json.put("nodes", nodes);
		json.put("reboot", true);
		json.put("sessionToken", aSessionToken == null ? "" : CUtilBase64.encodeToString(aSessionToken));
		json.put("libraries", getLibraryList(aDependencies));
		json.put("plugins", getPluginList(aDependencies));
		json.put("pluginsToLoad", getLoadedPlugins());
		CStringBuilder sb = new CStringBuilder();
		aDependencies.getJsonWriter().beautify(sb, root);
		return sb.toString();
	}
	
	@NotNull
	private static CJsonArray getLoadedPlugins()
	{
		List<String> pluginList = CUtilPlugIn.loadPluginListFromPreferencesSubNode();
		return new CJsonArray(pluginList);
	}
	
	@NotNull
	private static CJsonArray getLibraryList(@NotNull IDependencies aDependencies) throws IOException
	{ return getFileList(aDependencies, "path.libs", true); }
	
	@NotNull
	private static CJsonArray getPluginList(@NotNull IDependencies aDependencies) throws IOException
	{ return getFileList(aDependencies, "path.plugins", true); }
	
	@NotNull
	private static CJsonArray getFileList(@NotNull IDependencies aDependencies, @NotNull String aKey, boolean aWithHash) throws IOException
	{
		CJsonArray arr = new CJsonArray();
		// An unset property gives an empty array. A missing or unreadable directory makes
		// Files.list throw IOException to the caller.
		String s = aDependencies.getNodeStringProperties().get(aKey);
		if(s != null)
		{
			Path path = Paths.get(s);
			// Lists only the directory's direct entries, and try-with-resources closes the
			// directory stream.
			try(Stream<Path> list = Files.list(path))
			{
				list.forEach((aPath)->
				{
					String ss = aPath.getFileName().toString();
					if(aWithHash)
					{
						// When a hash is computed, it is appended in Base32 inside parentheses
						// after the file name; when calculate returns null, the bare name is
						// added.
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
