/*
 * Swing file-chooser filter that shows directories, and files whose name ends in a dot followed by
 * one of the given extensions, ignoring case.
 */
package de.renmevio.nyssr.util.files;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class CExtensionFileChooserFilter extends FileFilter
{

   private final String[] mExtensions;
   private final String mDescription;

   public CExtensionFileChooserFilter(String aDescription, String aExtension)
   {
      this(aDescription, new String[] {aExtension});
   }

   public CExtensionFileChooserFilter(String aDescription, String[] aExtensions)
   {
      mDescription = aDescription;
      // Extensions are lowercased once and compared with the lowercased path, and they are
      // expected without a leading dot.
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
         // Directories stay visible so the user can navigate into them.
         return true;
      }
      String filePath = aFile.getAbsolutePath().toLowerCase();
      for (String ext : mExtensions)
      {
         if (filePath.endsWith(ext))
         {
            // For "txt" and "/a/notes.txt" the index points at the dot, so the file is accepted.
            // "/a/mytxt" has 'y' at that index and is rejected.
            int index = filePath.length() - ext.length() - 1;
            char c = filePath.charAt(index);
            if (c == '.')
            {
               return true;
            }
         }
      }
      return false;
   }

   @Override
   public String getDescription()
   {
      return mDescription;
   }
}
