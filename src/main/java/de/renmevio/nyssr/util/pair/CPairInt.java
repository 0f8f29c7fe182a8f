/*
 * Immutable pair of ints with value equality. It is built either from two ints or by parsing
 * "one,two" text through CUtilInteger.fromString.
 */
package de.renmevio.nyssr.util.pair;

import de.renmevio.nyssr.util.CUtilInteger;

public class CPairInt
{
   private final int mOne;
   private final int mTwo;

   public CPairInt(int aOne, int aTwo)
   {
      mOne = aOne;
      mTwo = aTwo;
   }

   /*
    *  This ctor parses the format: "<one>,<two>"
    */
   public CPairInt(String aString)
   {
      String oneString = "";
      String twoString = "";

      if (aString.contains(","))
      {
         String[] split = aString.split(",");
         oneString = split[0];
         if (split.length > 1)
         {
            twoString = split[1];
         }
      }
      else
      {
         oneString = aString;
      }

      mOne = CUtilInteger.fromString(oneString);
      mTwo = CUtilInteger.fromString(twoString);
   }

   public int getOne()
   {
      return mOne;
   }

   public int getTwo()
   {
      return mTwo;
   }

   @Override
   public boolean equals(Object aO)
   {
      if (this == aO)
      {
         return true;
      }
      if (aO == null || getClass() != aO.getClass())
      {
         return false;
      }
      CPairInt cPairInt = (CPairInt)aO;

      if (mOne != cPairInt.mOne)
      {
         return false;
      }

      return mTwo == cPairInt.mTwo;
   }

   @Override
   public int hashCode()
   {
      // Combines both fields with the usual 31 multiplier, so (1,2) gives 33. It matches equals
      // because both use only mOne and mTwo.
      int result = mOne;
      result = 31 * result + mTwo;
      return result;
   }
}
