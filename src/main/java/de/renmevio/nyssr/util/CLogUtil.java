/*
 * Builds a string of exactly the given width by padding it with a fill character, or by shortening
 * it and appending an ellipsis.
 */
package de.renmevio.nyssr.util;

public final class CLogUtil
{
    private static final String ELLIPSIS = "...";
    private static final int ELLIPSIS_LENGTH = ELLIPSIS.length();

    private CLogUtil()
    {}

    @SuppressWarnings("SameParameterValue")
    static String fixLength(String aString, int aMaxLen, boolean aRight, char aChar)
    {
        StringBuilder sb = new StringBuilder(aMaxLen);
        // A null input is formatted as the text "null", so it never fails.
        String s = aString == null ? "null" : aString;
        if(s.length() > aMaxLen)
        {
            // For width 10 and a 12-character string, the text is cut to 7 characters and "..." is
            // appended, giving 10 characters.
            if (s.length() > ELLIPSIS_LENGTH)
            {
                sb.append(CUtilString.shortenString(s, aMaxLen - ELLIPSIS_LENGTH));
                sb.append(ELLIPSIS);
            }
            else
            {
                sb.append(CUtilString.shortenString(s, aMaxLen));
            }
        }
        else if (aRight)
        {
            // Right alignment puts the fill first, so "ab" at width 5 with '.' becomes "...ab".
            for (int i = s.length(); i < aMaxLen; i++)
            {
                sb.append(aChar);
            }
            sb.append(s);
        }
        else
        {
            sb.append(s);
            for (int i = s.length(); i < aMaxLen; i++)
            {
                sb.append(aChar);
            }
        }

        return sb.toString();
    }
}
