/*
 * Preference constants for the updater's config node. The incoming jar lists key defaults to a
 * value equal to its own name, and the private constructor prevents instantiation.
 */
package de.renmevio.nyssr.software.updater.net;

public class CPreferenceKeys {

  public static final String CONFIG_NODE_NAME = "software.updater.net";

  // (string) Incoming jar lists.
  public static final String KEY_INCOMING_JAR_LISTS = "incoming_jar_lists";
  public static final String DEFAULT_INCOMING_JAR_LISTS = "incoming_jar_lists";

  private CPreferenceKeys() {}
}
