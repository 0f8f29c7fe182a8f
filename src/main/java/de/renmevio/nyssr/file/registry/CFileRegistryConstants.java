/*
 * Holds the names the file registry uses for its target module and for its namespace.
 */
package de.renmevio.nyssr.file.registry;

public class CFileRegistryConstants {

	public static final String MODULE_NAME = "FileRegistry";
	public static final String NAMESPACE_NAME = "FileTransfer";

}
