/*
 * Carries one log entry through the logging pipeline. Level, index and logger identity are fixed
 * at construction. Message, arguments, supplier, throwable, call site, thread data and timestamp
 * are set afterwards through setters. The formatter reads message, supplier, arguments and
 * throwable and writes its output back with setFormattedText. The arrangers then read that text
 * together with timestamp, level, thread, index and call-site fields. There is no synchronization,
 * so an instance is filled and read without locking.
 */
package de.renmevio.nyssr.log;

import java.time.LocalDateTime;
import java.util.Properties;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CLogDto {
    @NotNull
    private final ELevel mLevel;
    /**
     * CStartTimeMessageArranger prints this index right-aligned in a six-character column.
     */
    private final int mIndex;
    private final Class<?> mClass;
    private final String mName;
    /**
     * When set, the formatter expands the supplier's value as arguments ahead of mArguments.
     */
    private Supplier<?> mSupplier;
    /**
     * Starts empty rather than null, so the formatter's null check only matters if null is passed
     * to setMessage.
     */
    private String mMessage = "";
    private Properties mProperties;
    private Object[] mArguments;
    private Throwable mThrowable;
    private String mFileWhereLogged;
    private String mClassWhereLogged;
    private String mMethodWhereLogged;
    /**
     * Stays zero until set, and the arrangers print it as is.
     */
    private int mLineWhereLogged;
    private String mThreadName;
    private LocalDateTime mTimeStamp;
    private boolean mIsNativeMethod;
    private int mThreadPriority;
    /**
     * Stays empty until a formatter stores its output. An arranger called before formatting
     * therefore sees an empty message line.
     */
    private String mFormattedText = "";

    /**
     * The timestamp records when the entry is created, not when it is written. setTimeStamp can
     * replace it.
     */
    public CLogDto(@NotNull final ELevel aLevel, int aIndex, @Nullable final Class<?> aClass, @Nullable final String aName) {
        super();
        mLevel = aLevel;
        mIndex = aIndex;
        mClass = aClass;
        mName = aName;
        mTimeStamp = LocalDateTime.now();
    }

    public @Nullable Object[] getArguments() {
        return mArguments;
    }

    public @Nullable String getClassWhereLogged() {
        return mClassWhereLogged;
    }

    public @Nullable String getFileWhereLogged() {
        return mFileWhereLogged;
    }

    public @NotNull String getFormattedText() {
        return mFormattedText;
    }

    public @NotNull ELevel getLevel() {
        return mLevel;
    }

    public int getLineWhereLogged() {
        return mLineWhereLogged;
    }

    public @Nullable Class<?> getLoggerClass() {
        return mClass;
    }

    /**
     * The class name wins over the name. With neither, an empty string is returned.
     */
    public @NotNull String getLoggerName() {
        if (mClass != null) {
            return mClass.getName();
        }
        if (mName != null) {
            return mName;
        }
        return "";
    }

    public @NotNull String getMessage() {
        return mMessage;
    }

    public String getMethodWhereLogged() {
        return mMethodWhereLogged;
    }

    public @Nullable String getName() {
        return mName;
    }

    public @Nullable Properties getProperties() {
        return mProperties;
    }

    public @Nullable Supplier<?> getSupplier() {
        return mSupplier;
    }

    public @Nullable String getThreadName() {
        return mThreadName;
    }

    public int getThreadPriority() {
        return mThreadPriority;
    }

    public @Nullable Throwable getThrowable() {
        return mThrowable;
    }

    public @NotNull LocalDateTime getTimeStamp() {
        return mTimeStamp;
    }

    public boolean isNativeMethod() {
        return mIsNativeMethod;
    }

    public void setArguments(@Nullable final Object[] aArguments) {
        mArguments = aArguments;
    }

    public void setClassWhereLogged(@Nullable final String aClassWhereLogged) {
        mClassWhereLogged = aClassWhereLogged;
    }

    public void setFileWhereLogged(@Nullable final String aFileWhereLogged) {
        mFileWhereLogged = aFileWhereLogged;
    }

    public void setFormattedText(@NotNull final String aFormattedText) {
        mFormattedText = aFormattedText;
    }

    public void setLineWhereLogged(int aLineWhereLogged) {
        mLineWhereLogged = aLineWhereLogged;
    }

    public void setMessage(@NotNull final String aMessage) {
        mMessage = aMessage;
    }

    public void setMethodWhereLogged(final String aMethodWhereLogged) {
        mMethodWhereLogged = aMethodWhereLogged;
    }

    public void setNativeMethod(boolean aNativeMethod) {
        mIsNativeMethod = aNativeMethod;
    }

    public void setProperties(@Nullable final Properties aProperties) {
        mProperties = aProperties;
    }

    public void setSupplier(@Nullable final Supplier<?> aSupplier) {
        mSupplier = aSupplier;
    }

    public void setThreadName(@Nullable String aThreadName) {
        mThreadName = aThreadName;
    }

    public void setThreadPriority(int aThreadPriority) {
        mThreadPriority = aThreadPriority;
    }

    public void setThrowable(@Nullable Throwable aThrowable) {
        mThrowable = aThrowable;
    }

    public void setTimeStamp(@NotNull final LocalDateTime aTimeStamp) {
        mTimeStamp = aTimeStamp;
    }

    public int getIndex() {
        return mIndex;
    }

    /**
     * Gives a short form: the level, then the message if not empty, then the properties if set.
     * Arguments, throwable and formatted text are left out.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(mLevel);
        if (!mMessage.isEmpty()) {
            sb.append(" ")
                    .append(mMessage);
        }
        if (mProperties != null) {
            sb.append(" ")
                    .append(mProperties);
        }
        return sb.toString();
    }
}
