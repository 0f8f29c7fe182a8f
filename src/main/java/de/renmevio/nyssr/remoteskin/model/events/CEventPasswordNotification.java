/*
 * Reports a password entry without its plain text. Only a hash from CUtilPassword, an encoding
 * label and strength flags (upper and lower case, digits, special characters, length) travel as
 * JSON. The char[] constructor computes all of these through encode and then overwrites the
 * caller's array. The String constructor and create take an already hashed value, and create sets
 * the flags afterwards through the setters from the JSON keys. toJson writes only true flags,
 * writes the hash only when valid, and always writes the length and encoding.
 */
package de.renmevio.nyssr.remoteskin.model.events;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonBoolean;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonInteger;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonString;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.hash.CUtilPassword;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CEventPasswordNotification implements IRemoteSkinEvent
{

    private static final String KEY_PASSWORD = "pw";
    private static final String KEY_HAS_CAPITAL = "hasCapitalAndSmall";
    private static final String KEY_HAS_SPECIAL = "hasSpecial";
    private static final String KEY_HAS_DIGITS = "hasDigits";
    private static final String KEY_LENGTH = "length";
    private static final String KEY_ENCODING = "encoding";

    /**
     * Holds the string returned by CUtilPassword.hashPassword, or an empty string when that
     * returns null, or the already-encoded value passed to the second constructor.
     */
    private final String mEncodedPasswordBase64;
    /**
     * "SHA384" for a non-empty char array and "" for an empty one; otherwise whatever label the
     * already-encoded constructor receives.
     */
    private final String mEncoding;
    private boolean mHasCapitalAndSmallLetters;
    private boolean mHasSpecialCharacters;
    private boolean mHasDigits;
    private int mLength;


    public CEventPasswordNotification(char[] aPassword)
    {
        // NEVER EVER PASS THIS PASSWORD TO SOMEBODY ELSE!

        mEncodedPasswordBase64 = encode(aPassword);
        // The caller's array is cleared only after encode has read it. Clearing it earlier would
        // hash and analyze NUL characters instead of the password.
        mEncoding = aPassword.length == 0 ? "" : "SHA384";

        // Clear the plain password from memory.
        Arrays.fill(aPassword, '\0');
    }

    public CEventPasswordNotification(String aPassword, String aEncoding)
    {
        // Password is already encoded.
        mEncodedPasswordBase64 = aPassword;
        // No hashing or analysis happens here. The strength flags stay false and the length stays
        // 0 until the setters run, as they do in create.
        mEncoding = aEncoding;
    }


    public static CEventPasswordNotification create(@Nullable Object aValue)
    {
        if (aValue instanceof CJsonObject jo)
        {
            String pw = CUtilJsonString.fromJson(jo, KEY_PASSWORD, "");
            String encoding = CUtilJsonString.fromJson(jo, KEY_ENCODING, "");

            // Uses the already-encoded constructor, so the received value is stored as it is and
            // never hashed again.
            CEventPasswordNotification event = new CEventPasswordNotification(pw, encoding);

            event.setHasCapitalAndSmallLetters(CUtilJsonBoolean.fromJson(jo, KEY_HAS_CAPITAL, false));
            event.setHasSpecialCharacters(CUtilJsonBoolean.fromJson(jo, KEY_HAS_SPECIAL, false));
            event.setHasDigits(CUtilJsonBoolean.fromJson(jo, KEY_HAS_DIGITS, false));
            // Flags and length come from the JSON and not from the stored hash, which cannot be
            // analyzed.
            event.setLength(CUtilJsonInteger.fromJson(jo, KEY_LENGTH, 0));

            return event;
        }

        return null;
    }


    /**
     * Scans each character once and sets the digit and special flags. It sets the
     * capital-and-small flag only when both a lower-case and an upper-case letter occur, then
     * records the length and returns the hash, or "" if hashing gives null. Any character that is
     * not a letter or digit, such as a space or '!', counts as special. For example, "aB3!" sets
     * all three flags and length 4, while "abc" sets none and length 3. Calling it again
     * overwrites this event's flags and length.
     */
    @NotNull
    public String encode(char @NotNull [] aPassword)
    {

        // Reset first, so that calling encode again on an existing instance does not carry flags
        // over from an earlier password.
        mHasDigits = false;
        mHasCapitalAndSmallLetters = false;
        mHasSpecialCharacters = false;

        boolean lowerCase = false;
        boolean upperCase = false;

        for (char c : aPassword)
        {
            if (Character.isDigit(c))
            {
                mHasDigits = true;
            }

            if (Character.isLowerCase(c))
            {
                lowerCase = true;
            }

            if (Character.isUpperCase(c))
            {
                upperCase = true;
            }

            if (!Character.isLetterOrDigit(c))
            {
                mHasSpecialCharacters = true;
            }
        }

        mHasCapitalAndSmallLetters = lowerCase && upperCase;

        mLength = aPassword.length;

        // Hashing runs last, after the analysis, on the same array that the constructor then
        // clears.
        String s = CUtilPassword.hashPassword(aPassword);

        return s == null ? "" : s;
    }


    public String getEncodedPasswordBase64()
    {
        return mEncodedPasswordBase64;
    }


    public boolean isHasCapitalAndSmallLetters()
    {
        return mHasCapitalAndSmallLetters;
    }

    public void setHasCapitalAndSmallLetters(boolean aHasCapitalAndSmallLetters)
    {
        mHasCapitalAndSmallLetters = aHasCapitalAndSmallLetters;
    }

    public boolean isHasSpecialCharacters()
    {
        return mHasSpecialCharacters;
    }

    public void setHasSpecialCharacters(boolean aHasSpecialCharacters)
    {
        mHasSpecialCharacters = aHasSpecialCharacters;
    }

    public boolean isHasDigits()
    {
        return mHasDigits;
    }

    public void setHasDigits(boolean aHasDigits)
    {
        mHasDigits = aHasDigits;
    }

    public int getLength()
    {
        return mLength;
    }

    public void setLength(int aLength)
    {
        mLength = aLength;
    }

    @NotNull
    @Override
    public Object toJson()
    {
        CJsonObject jo = new CJsonObject(true);

        // A hash rejected by CUtilString.isValid is left out, and create then reads the missing
        // key back as an empty string.
        if (CUtilString.isValid(mEncodedPasswordBase64))
        {
            jo.put(KEY_PASSWORD, mEncodedPasswordBase64);
        }

        if (mHasCapitalAndSmallLetters)
        {
            jo.put(KEY_HAS_CAPITAL, true);
        }

        if (mHasDigits)
        {
            jo.put(KEY_HAS_DIGITS, true);
        }

        if (mHasSpecialCharacters)
        {
            jo.put(KEY_HAS_SPECIAL, true);
        }

        // Length and encoding are always written; for an empty password the encoding is an empty
        // string.
        jo.put(KEY_LENGTH, mLength);

        jo.put(KEY_ENCODING, mEncoding);

        return jo;
    }
}
