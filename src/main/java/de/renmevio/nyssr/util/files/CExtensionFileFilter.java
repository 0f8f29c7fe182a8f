/*
 * java.io file filter that accepts files whose lowercased absolute path ends with one of the given
 * extensions. A flag decides whether directories are accepted.
 */
package de.renmevio.nyssr.util.files;

import java.io.File;
import java.io.FileFilter;

public class CExtensionFileFilter implements FileFilter
{

   private final String[] mExtensions;
   private final boolean mAcceptDirectories;

   public CExtensionFileFilter(String aExtension, boolean aAcceptDirectories)
   {
      this(new String[] {aExtension}, aAcceptDirectories);
   }

   public CExtensionFileFilter(String[] aExtensions, boolean aAcceptDirectories)
   {
      mAcceptDirectories = aAcceptDirectories;
      mExtensions = new String[aExtensions.length];
      for (int i = 0; i < aExtensions.length; i++)
      {
         mExtensions[i] = aExtensions[i].toLowerCase();
      }
   }

   @Override
   public boolean accept(File aFile)
   {
      if (aFile.isDirectory())
      {
         return mAcceptDirectories;
      }
      String filePath = aFile.getAbsolutePath().toLowerCase();
      for (String ext : mExtensions)
      {
         // Only the suffix is checked, so "txt" also matches "/a/mytxt", and ".txt" must be passed
         // to require the dot.
         if (filePath.endsWith(ext))
         {
            return true;
         }
      }
      return false;
   }
}
