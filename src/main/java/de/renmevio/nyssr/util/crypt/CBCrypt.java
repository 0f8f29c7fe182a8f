/*
 * Static wrappers that pass each call unchanged to the matching method of jBCrypt's BCrypt class;
 * the private constructor keeps the class from being instantiated.
 */
package de.renmevio.nyssr.util.crypt;

import org.mindrot.jbcrypt.BCrypt;

/**
 * BCrypt password hashing; hands on to the jBCrypt package (org.mindrot:jbcrypt).
 */
public class CBCrypt
{
   private CBCrypt()
   {
   }

   public static String hashpw(String aPassword, String aSalt)
   {
      return BCrypt.hashpw(aPassword, aSalt);
   }

   /**
    * aLogRounds is the base-2 logarithm of the hashing work factor, as jBCrypt defines it.
    */
   public static String gensalt(int aLogRounds)
   {
      return BCrypt.gensalt(aLogRounds);
   }

   public static boolean checkpw(String aPlain, String aHashed)
   {
      return BCrypt.checkpw(aPlain, aHashed);
   }
}
