package de.renmevio.nyssr.util.cmdline;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Found options in command-line order. An option given twice appears twice.
 */
public class CFoundOptionList
{

   private List<CFoundOption> mFoundOptions = new ArrayList<>();

   public void addFoundOption(@NotNull CFoundOption aFoundOption)
   {
      mFoundOptions.add(aFoundOption);
   }

   public int size()
   {
      return mFoundOptions.size();
   }

   public CFoundOption get(int aIndex)
   {
      // The index must be in 0..size()-1, otherwise the list throws IndexOutOfBoundsException.
      return mFoundOptions.get(aIndex);
   }

   /**
    * Find and return the first {@link CFoundOption} instance matching the given option name <code>aName</code>.
    *
    * @param aName Name of the option. Dashes at the option not included!
    * @return CFoundOption instance that matching the given <code>aName</code> or null.
    */
   @Nullable
   public CFoundOption getOption(@NotNull String aName)
   {
      // If an option occurs more than once, only its first occurrence is returned.
      for (CFoundOption foundOption : mFoundOptions)
      {
         if (foundOption.getOption().getName().equals(aName))
         {
            return foundOption;
         }
      }
      return null;
   }
}
