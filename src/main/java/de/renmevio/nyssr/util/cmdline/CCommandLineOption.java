/*
 * Describes one command-line option by its name and by whether it takes an argument or a list, and
 * can find itself in a token list.
 */
package de.renmevio.nyssr.util.cmdline;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CCommandLineOption
{

   private final String mName;
   private final boolean mExpectArgument;
   private final boolean mExpectList;

   public CCommandLineOption(@NotNull String aName, boolean aExpectArgument, boolean aExpectList)
   {
      mName = aName;
      mExpectArgument = aExpectArgument;
      mExpectList = aExpectList;
   }

   public String getName()
   {
      return mName;
   }

   /**
    * Returns null when no token equals the name exactly, otherwise a list that starts with the
    * name. A flag without an argument has its token removed from aTokens, so the caller's list
    * must be mutable. A single-argument option adds the following token, while list options return
    * only the name.
    */
   public List<String> parse(@NotNull List<String> aTokens)
   {
      for (int i = 0; i < aTokens.size(); i++)
      {
         if (mName.equals(aTokens.get(i)))
         {
            ArrayList<String> result = new ArrayList<>();
            result.add(mName);

            if (!mExpectArgument)
            {
               aTokens.remove(i);
            }
            else if (aTokens.size() > i + 1 && !mExpectList)
            {
               result.add(aTokens.get(i + 1));
            }

            return result;
         }
      }
      return null;
   }
}
