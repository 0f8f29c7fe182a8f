/*
 * Checked exception that carries an integer result code and a message built up piece by piece
 * through chained append calls. The text collects in a builder and is cached on the first toString
 * call. Every append clears that cache, so the next read rebuilds it. getMessage,
 * getLocalizedMessage, getCombinedText and getError all read the text through toString, so they
 * all see everything appended so far.
 */
package de.renmevio.nyssr.exception;

import de.renmevio.nyssr.result.CResult;

import org.jetbrains.annotations.NotNull;

public class CException extends Exception {
    private static final long serialVersionUID = 23822759292983092L;
    private final int mCode;
    private final StringBuilder mStringBuilder = new StringBuilder(100);
    /**
     * Cached builder text; null means it must be rebuilt from mStringBuilder on the next toString.
     */
    private String mText = null;

    public CException(@NotNull CResult aError) {
        mCode = aError.getCode();
        mStringBuilder.append(aError.getText());
        this.mText = null;
    }

    public CException(int aCode) {
        mCode = aCode;
    }

    /**
     * The cause's message is not copied into the builder, so getMessage returns an empty string
     * here unless text is appended later.
     */
    public CException(Throwable aException) {
        super(aException);
        mCode = 2;
    }

    public CException append(final boolean aValue) {
        mStringBuilder.append(aValue);
        this.mText = null;

        return this;
    }

    public CException append(final byte aValue) {
        mStringBuilder.append(aValue);
        this.mText = null;

        return this;
    }

    public CException append(final char aValue) {
        mStringBuilder.append(aValue);
        this.mText = null;

        return this;
    }

    public CException append(final double aValue) {
        mStringBuilder.append(aValue);
        this.mText = null;

        return this;
    }

    public CException append(final float aValue) {
        mStringBuilder.append(aValue);
        this.mText = null;

        return this;
    }

    public CException append(final int aValue) {
        mStringBuilder.append(aValue);
        this.mText = null;

        return this;
    }

    public CException append(final long aValue) {
        mStringBuilder.append(aValue);
        this.mText = null;

        return this;
    }

    public CException append(final Object aObj) {
        mStringBuilder.append(aObj);
        this.mText = null;

        return this;
    }

    public CException append(final short aValue) {
        mStringBuilder.append(aValue);
        this.mText = null;

        return this;
    }

    public CException append(final String aValue) {
        mStringBuilder.append(aValue);
        this.mText = null;

        return this;
    }

    public int getCode() {
        return mCode;
    }

    /**
     * Prefixes the code to the text; for example, code 7 with text "Argument is false." gives "7:
     * Argument is false.".
     */
    public String getCombinedText() {
        final String msg = this.toString();

        return this.mCode + ": " + msg;
    }

    /**
     * Erzeugt ein Fehler-Objekt.
     *
     * @return Fehler-Objekt.
     */
    public CResult getError() {
        // Turns the exception back into a result object with the same code and the current text.
        return new CResult(this.mCode, this.toString());
    }

    @Override
    public String getLocalizedMessage() {
        return this.toString();
    }

    @Override
    public String getMessage() {
        return this.toString();
    }

    @Override
    public String toString() {
        // Lazy rebuild keeps repeated getMessage calls from copying the builder each time.
        if (this.mText == null) {
            this.mText = this.mStringBuilder.toString();
        }

        return this.mText;
    }
}
