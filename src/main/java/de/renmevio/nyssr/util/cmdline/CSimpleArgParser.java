package de.renmevio.nyssr.util.cmdline;

import de.renmevio.nyssr.exception.CException;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Minimal option parser for CLI commands: "--name value" or "-name value" gives an option with a
 * value, "-name" followed by another option or by nothing gives a flag.
 */
public class CSimpleArgParser
{
   private final Map<String, String> mOptions = new HashMap<>();

   public CSimpleArgParser(@NotNull String @NotNull [] aArgs) throws CException
   {
      String lastOption = null;
      for (String arg : aArgs)
      {
         // The CLI splits on single spaces, so runs of spaces give empty tokens.
         if (arg.isEmpty())
         {
            continue;
         }
         if (arg.startsWith("-"))
         {
            lastOption = arg.startsWith("--") ? arg.substring(2) : arg.substring(1);
            mOptions.put(lastOption, null);
         }
         else if (lastOption != null)
         {
            mOptions.put(lastOption, arg);
            lastOption = null;
         }
         else
         {
            // A value without an option in front of it.
            throw new CException(5701).append("Unknown Token: ").append(arg);
         }
      }
   }

   /**
    * @return The value given after the option, or null if the option is missing or has no value.
    */
   @Nullable
   public String getOption(@NotNull String aName)
   {
      return mOptions.get(aName);
   }

   /**
    * @return True if the option was given, with or without a value.
    */
   public boolean hasFlag(@NotNull String aName)
   {
      return mOptions.containsKey(aName);
   }
}
