/*
 * Turns a command line into a CFoundOptionList by walking the tokens in order. Each token that
 * begins with a dash starts a new group, and the plain tokens after it are collected as that
 * option's arguments. Options must be registered with addOption before parsing, because each dash
 * token is resolved against that list.
 */
package de.renmevio.nyssr.util.cmdline;

import de.renmevio.nyssr.exception.CException;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CCommandLineParser
{

   private final List<CCommandLineOption> mOptions;

   public CCommandLineParser()
   {
      mOptions = new ArrayList<>();
   }

   public void addOption(@NotNull CCommandLineOption aOption)
   {
      mOptions.add(aOption);
   }

   @Nullable
   private CCommandLineOption getOption(@NotNull String aToken)
   {
      if (aToken.startsWith("-"))
      {
         // Registered names are stored without the dash, and only the first dash is stripped, so
         // "--x" looks up "-x".
         return mOptions.stream().filter(aOption -> aOption.getName().equals(aToken.substring(1))).findFirst().orElse(null);
      }
      return null;
   }

   public CFoundOptionList parseCommandLine(@NotNull String aCmdLine) throws CException
   {
      // Splitting on single spaces keeps an empty token for each doubled space, and after an
      // option these become empty arguments.
      final String[] tokens = aCmdLine.split(" ");
      return parseCommandLine(tokens);
   }

   private boolean isOption(@NotNull String aToken)
   {
      return aToken.startsWith("-");
   }

   private void handleOption(@NotNull CCommandLineOption aLastOption, @NotNull List<String> aArguments)
   {
   }

   public CFoundOptionList parseCommandLine(@NotNull String @NotNull [] aTokens) throws CException
   {
      final CFoundOptionList found = new CFoundOptionList();
      List<String> arguments = new ArrayList<>();
      CCommandLineOption lastOption = null;
      // Example: "-v -f a b" gives v with no arguments and f with a and b. Tokens before the first
      // option are dropped, and a repeated option yields two entries.
      for (String token : aTokens)
      {
         if (isOption(token))
         {
            if (lastOption != null)
            {
               final CFoundOption foundOption = new CFoundOption(lastOption, arguments);
               found.addFoundOption(foundOption);
               // The buffer can be cleared and reused because CFoundOption copies it.
               arguments.clear();
            }

            lastOption = getOption(token);
            if (lastOption == null)
            {
               throw new CException(5701).append("Unknown Token: ").append(token);
            }

         }
         else if (lastOption != null)
         {
            arguments.add(token);
         }

      }

      if (lastOption != null)
      {
         final CFoundOption foundOption = new CFoundOption(lastOption, arguments);
         found.addFoundOption(foundOption);
         arguments.clear();
      }
      return found;
   }
}
