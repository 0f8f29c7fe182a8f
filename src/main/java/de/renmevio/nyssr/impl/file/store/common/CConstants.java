/*
 * String constants shared by the file store code: the suffix for partially transferred files,
 * info-file and hash-database names, JSON key names and the maintenance timer delay.
 */
package de.renmevio.nyssr.impl.file.store.common;

public class CConstants
{
  private CConstants() {
  }

  /**
   * Marks a file still being transferred; the scanner deletes such leftovers and completed
   * transfers strip the suffix again.
   */
  public static final String TEMP_FILE_EXTENSION = ".part";

  public static final String INFO_FILE = ".storeInfo";
  /**
   * Evaluates to "database.storeInfo".
   */
  public static final String DATABASE = "database" + INFO_FILE;

  public static final String JSON_FILES = "files";
  public static final String JSON_FILE = "file";
  public static final String JSON_FILE_LENGTH = "length";
  public static final String JSON_RELATIVE_PATH = "path";
  public static final String JSON_NAME = "name";
  public static final String JSON_EXTENSION = "extension";
  public static final String JSON_VERSION = "version";
  public static final String JSON_WRITE_POS = "write_pos";
  public static final String JSON_HASH = "hash";

  public static final String FILE_NAME_HASH_DATABASE = "hashDatabase.properties";

  /**
   * Milliseconds, 5 * 1000 = 5000.
   */
  public static final long MAINTENANCE_TIMER_DELAY = 5 * 1000L;
}
