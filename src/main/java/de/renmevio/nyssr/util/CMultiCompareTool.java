/*
 * Compares objects with null handling, and compares arrays element by element using that same
 * rule.
 */
package de.renmevio.nyssr.util;

public final class CMultiCompareTool
{
    public static boolean equalObjectArrays(Object[] aArr1, Object[] aArr2)
    {
        // The same reference, including two nulls, counts as equal.
        if (aArr1 == aArr2)
        {
            return true;
        }
        if (aArr1 == null || aArr2 == null)
        {
            return false;
        }
        if (aArr1.length != aArr2.length)
        {
            return false;
        }
        int i = 0;
        // The loop stops at the first unequal pair; the lengths were already checked, so the index
        // stays within aArr2.
        for (Object o1 : aArr1)
        {
            boolean eq = equalObjects(o1, aArr2[i]);
            if (!eq)
            {
                return false;
            }
            i++;
        }
        return true;
    }

    /**
     * Two nulls are equal, one null is unequal, and otherwise the result is aObj1.equals(aObj2).
     */
    public static boolean equalObjects(Object aObj1, Object aObj2)
    {
        if (aObj1 == aObj2)
        {
            return true;
        }
        else if (aObj1 == null)
        {
            return false;
        }
        else if (aObj2 == null)
        {
            return false;
        }
        else
        {
            return aObj1.equals(aObj2);
        }
    }

    private CMultiCompareTool()
    {
    }
}
