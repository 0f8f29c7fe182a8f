/*
 * Constant preference node and key names for the local file store settings; the private
 * constructor blocks instantiation.
 */
package de.renmevio.nyssr.local.file.store;

public class CPreferenceKeys
{
	public static final String CONFIG_NODE_NAME = "localFileStore";

	public static final String KEY_PATH = "path";
	public static final String KEY_CHUNK_SIZE = "chunk_size";


	private CPreferenceKeys()
	{
	}
}
