package de.renmevio.nyssr.result;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.log.ILogger;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

/**
 * The type Result.
 *
 */
public final class CResult
{
    /**
     * The text is mutable and grows with every append, and only set() clears it. The capacity of
     * 100 is just a sizing hint.
     */
    private final StringBuilder mStringBuilder = new StringBuilder(100);
    private int mCode;

    /**
     * Instantiates a new Result.
     */
    public CResult()
    {
        this(CResultCode.SUCCESS, "");
    }

    /**
     * Instantiates a new Result.
     *
     * @param aEx the ex
     */
    public CResult(@NotNull final CException aEx)
    {
        // StringBuilder appends a null message as the four characters "null". The same holds for
        // the Throwable constructor and for append with null.
        this(aEx.getCode(), aEx.getMessage());
    }

    /**
     * Instantiates a new Result.
     *
     * @param aResult the result
     */
    public CResult(@NotNull final CResult aResult)
    {
        mCode = aResult.mCode;
        // The current text is copied into this result's own builder, so later appends to either
        // result do not show up in the other.
        mStringBuilder.append(aResult.getText());
    }

    /**
     * Instantiates a new Result.
     *
     * @param aCode the result code
     */
    public CResult(final int aCode)
    {
        this(aCode, "");
    }

    /**
     * Instantiates a new Result.
     *
     * @param aCode the result code
     * @param aText the text
     */
    public CResult(final int aCode, final String aText)
    {
        mCode = aCode;
        mStringBuilder.append(aText);
    }

    /**
     * Instantiates a new Result.
     *
     * @param aT the t
     */
    public CResult(@NotNull final Throwable aT)
    {
        this(CResultCode.EXCEPTION, aT.getMessage());
    }

    /**
     * Checks whether the given result is null or successful.
     *
     * @param aResult the result
     * @return true, if successful
     */
    public static boolean hasSuccess(final CResult aResult)
    {
        // A null result counts as success, so callers can pass an optional result without checking
        // it first.
        return ((aResult == null) || (aResult.mCode == CResultCode.SUCCESS));
    }

    /**
     * Append result.
     *
     * @param aValue the value
     * @return the result
     */
    public CResult append(final boolean aValue)
    {
        // All append overloads add to the text without a separator and return this for chaining.
        // The code is left unchanged.
        mStringBuilder.append(aValue);
        return this;
    }

    /**
     * Append result.
     *
     * @param aValue the value
     * @return the result
     */
    public CResult append(final byte aValue)
    {
        mStringBuilder.append(aValue);
        return this;
    }

    /**
     * Append result.
     *
     * @param aValue the value
     * @return the result
     */
    public CResult append(final char aValue)
    {
        mStringBuilder.append(aValue);
        return this;
    }

    /**
     * Append result.
     *
     * @param aValue the value
     * @return the result
     */
    public CResult append(final double aValue)
    {
        mStringBuilder.append(aValue);
        return this;
    }

    /**
     * Append result.
     *
     * @param aValue the value
     * @return the result
     */
    public CResult append(final float aValue)
    {
        mStringBuilder.append(aValue);
        return this;
    }

    /**
     * Append result.
     *
     * @param aValue the value
     * @return the result
     */
    public CResult append(final int aValue)
    {
        mStringBuilder.append(aValue);
        return this;
    }

    /**
     * Append result.
     *
     * @param aValue the value
     * @return the result
     */
    public CResult append(final long aValue)
    {
        mStringBuilder.append(aValue);
        return this;
    }

    /**
     * Append result.
     *
     * @param aObj the obj
     * @return the result
     */
    public CResult append(final Object aObj)
    {
        mStringBuilder.append(aObj);
        return this;
    }

    /**
     * Append result.
     *
     * @param aValue the value
     * @return the result
     */
    public CResult append(final short aValue)
    {
        mStringBuilder.append(aValue);
        return this;
    }

    /**
     * Append result.
     *
     * @param aText the text
     * @return the result
     */
    public CResult append(final String aText)
    {
        mStringBuilder.append(aText);
        return this;
    }

    /**
     * Gets the result code
     *
     * @return the result code
     */
    public int getCode()
    {
        return mCode;
    }

    /**
     * Sets result code.
     *
     * @param aCode the result code
     * @return this
     */
    public CResult setCode(final int aCode)
    {
        mCode = aCode;

        return this;
    }

    /**
     * Gets combined text.
     *
     * @return the combined text
     */
    @Contract(pure = true)
    @NotNull
    public String getCombinedText()
    {
        // The code is printed in decimal. For example, INSTANTIATION with text "bad" gives "29
        // (bad)".
        return mCode + " (" + mStringBuilder + ")";
    }

    /**
     * Checks for success.
     *
     * @return the boolean
     */
    public boolean isSuccess()
    {
        return mCode == CResultCode.SUCCESS;
    }

    /**
     * Gets text.
     *
     * @return the text
     */
    @Contract(pure = true)
    @NotNull
    public String getText()
    {
        return mStringBuilder.toString();
    }

    /**
     * Checks for success.
     *
     * @return the boolean
     */
    public boolean hasSuccess()
    {
        return mCode == CResultCode.SUCCESS;
    }

    /**
     * Log.
     *
     * @param aLogger the logger
     * @return the result
     */
    public CResult log(@NotNull final ILogger aLogger)
    {
        // Successful results are never logged.
        if (mCode != CResultCode.SUCCESS)
        {
            aLogger.error("Error {}: {}", mCode, mStringBuilder.toString());
        }
        return this;
    }

    /**
     * Set.
     *
     * @param aCode the result code
     * @param aText the text
     * @return the result
     */
    public CResult set(final int aCode, final String aText)
    {
        mCode = aCode;
        // Unlike append, set discards the previous text before writing the new one.
        mStringBuilder.setLength(0);
        mStringBuilder.append(aText);
        return this;
    }

    @Override
    @Contract(pure = true)
    @NotNull
    public String toString()
    {
        // Same content as getCombinedText in another layout, e.g. "29 - bad".
        return mCode + " - " + getText();
    }
}
