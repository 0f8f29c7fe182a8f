/*
 * Pairs a matched option with the arguments collected for it.
 */
package de.renmevio.nyssr.util.cmdline;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CFoundOption
{

   private final CCommandLineOption mOption;
   private final List<String> mArguments;

   public CFoundOption(@NotNull CCommandLineOption aOption,
         @NotNull List<String> aArguments)
   {
      mOption = aOption;
      // Copies the list so the parser can clear and reuse its own buffer.
      mArguments = new ArrayList<>(aArguments);
   }

   public CCommandLineOption getOption()
   {
      return mOption;
   }

   public List<String> getArguments()
   {
      return mArguments;
   }
}
