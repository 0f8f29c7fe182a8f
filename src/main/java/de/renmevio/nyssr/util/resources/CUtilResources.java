package de.renmevio.nyssr.util.resources;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * <p>
 * Utilities, that read resources.
 * 
 */
public class CUtilResources {

  private static final ILogger LOG = CLoggerFactory.getLogger(CUtilResources.class);

  /**
   * The only constructor of this class to prevent instantiating it.
   */
  private CUtilResources() {
  }

  /**
   * Reads a text form the resources.
   * 
   * <p>
   * The resource is read through its URL stream, so this also works for objects loaded from a jar.
   * 
   * @param aReferenceClass
   *          Class is needed as reference of the resource.
   * @param aPath
   *          Path to the resource.
   * @return String that is read.
   * @throws CException
   *           if an error occurs, which could be an exception.
   */
  public static @NotNull String getStringResource(@NotNull final Class<?> aReferenceClass, @NotNull final String aPath)
      throws CException {

    CUtilCheck.checkNotNull(aReferenceClass, "Missing reference class.");
    CUtilCheck.checkEmptyString(aPath, "Missing Path.");

    try {
      // Class.getResource resolves aPath relative to this class's package unless it starts with
      // "/". If the resource is missing, url is null, and the exception from the next line is
      // wrapped below like any other.
      URL url = aReferenceClass.getResource(aPath);
      byte[] bytes;
      try (InputStream in = url.openStream()) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[CHUNK_LEN];
        int read;
        while ((read = in.read(buffer)) != -1) {
          out.write(buffer, 0, read);
        }
        bytes = out.toByteArray();
      }
      // Always decoded as UTF-8, whatever the platform default is.
      return new String(bytes, StandardCharsets.UTF_8);
    } catch (Exception e) {
      // Every failure, including a missing resource or an unreadable path, leaves as the same
      // CException with the cause appended.
      throw new CException(2).append(e);
    }
  }

  /**
   * <p>
   * Gets a file from the resources. Returns null, if there is no data found.
   * 
   * @param aReferenceClass
   *          Reference Class.
   * @param aPath
   *          Name of the resources.
   * @return File or null.
   */
  public static @Nullable File getFile(@NotNull final Class<?> aReferenceClass, @NotNull final String aPath) {

    ClassLoader classLoader = aReferenceClass.getClassLoader();
    // ClassLoader.getResource takes a name from the classpath root with no leading "/". It is not
    // relative to the package of aReferenceClass, unlike the other two methods here.
    URL resource = classLoader.getResource(aPath);
    if (resource != null) {
      String file = resource.getFile();
      if (file != null) {
        try {
          return new File(resource.toURI());
        } catch (URISyntaxException | IllegalArgumentException e) {
          return new File(file);
        }
      }
    }
    return null;
  }

  /**
   * Reads from a Text File of the given class-relative path-file.
   * 
   * @param aClass
   *          Reference-Class of the given class-relative path-file.
   * @param aPath
   *          class-relative path to the text file.
   * @param aEncoding
   *          Encoding which is used to read.
   * @return String which the file contains.
   */
  public static String readTextFile(Class aClass, String aPath, Charset aEncoding) {
    String result = "";
    try {
      // A missing resource gives a null stream. The first read then throws, so the catch below
      // returns "" and logs.
      InputStream stream = aClass.getResourceAsStream(aPath);
      BufferedInputStream bis = new BufferedInputStream(stream);

      int len = 0;
      byte[] contents = new byte[CHUNK_LEN];
      List<byte[]> list = new ArrayList<>();
      int bread = -1;
      do {
        bread = bis.read(contents);
        if (bread != -1) {
          // read may return fewer than CHUNK_LEN bytes, so only bytes actually read are copied.
          // For example, 2500 bytes may arrive as 1000, 1000 and 500.
          byte[] chunk = new byte[bread];
          System.arraycopy(contents, 0, chunk, 0, bread);
          list.add(chunk);
          len += bread;
        }

      } while (bread != -1);

      // len is the exact total, so the joined array has no unused tail.
      byte[] all = new byte[len];
      int offset = 0;
      for (byte[] part : list) {
        System.arraycopy(part, 0, all, offset, part.length);
        offset += part.length;
      }

      // Decoding only after all chunks are joined keeps a multi-byte character that spans two
      // chunks intact.
      result = new String(all, aEncoding);
      bis.close();
    } catch (Exception e) {
      LOG.error(e, "Error reading from File {}", aPath);
      // Any failure yields "", which cannot be told apart from an empty resource.
      result = "";
    }
    return result;
  }

  // ---------------------------------------------------------------------
  // Internal immutable consts.
  // ---------------------------------------------------------------------

  /** Chunk length to use when reading, if no length is given. */
  private static final int CHUNK_LEN = 1000;
}
