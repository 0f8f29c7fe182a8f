/*
 * Holds the level and output settings that concrete writers share: a root level, per-name level
 * overrides, a message formatter, and a file path and append flag. calcLevel resolves a logger
 * name against the overrides by walking up its dotted prefixes. Subclasses read the file and
 * formatter settings through the protected getters.
 */
package de.renmevio.nyssr.impl.log;

import de.renmevio.nyssr.log.CDefaultMessageFormatter;
import de.renmevio.nyssr.log.ELevel;
import de.renmevio.nyssr.log.ILogWriter;
import de.renmevio.nyssr.log.IMessageFormatter;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base class for logging implementations.
 */
public abstract class CAbstractLogWriter implements ILogWriter
{
    /**
     * Per-name overrides; every access in this class except getLoggerLevels takes the lock on this
     * map.
     */
    private final Map<String, ELevel> mLevels = new HashMap<>();
    private ELevel mLevel = ELevel.INFO;
    private IMessageFormatter mFormatter = new CDefaultMessageFormatter();
    private Path mFilePath;
    private boolean mFileAppend;

    /**
     * Tries the full name first, then drops the last dotted segment each round. For "a.b.C" it
     * looks up "a.b.C", "a.b" and "a", and if none is set it falls back to the root level.
     */
    @Override
    public ELevel calcLevel(String aName)
    {
        synchronized (mLevels)
        {
            String name = aName;
            while (true)
            {
                ELevel level = mLevels.get(name);
                if (level != null)
                {
                    return level;
                }
                int index = name.lastIndexOf('.');
                if (index == -1)
                {
                    return mLevel;
                }
                name = name.substring(0, index);
            }
        }
    }

    protected Path getFilePath()
    {
        return mFilePath;
    }

    @Override
    public void setFilePath(Path aPath)
    {
        this.mFilePath = aPath;
    }

    protected IMessageFormatter getFormatter()
    {
        return mFormatter;
    }

    /**
     * Returns the map itself, not a copy, so changes made through it affect calcLevel.
     */
    public Map<String, ELevel> getLoggerLevels()
    {
        return mLevels;
    }

    public ELevel getRootLevel()
    {
        return mLevel;
    }

    protected boolean isFileAppend()
    {
        return mFileAppend;
    }

    @Override
    public void setFileAppend(boolean aAppend)
    {
        this.mFileAppend = aAppend;
    }

    @Override
    public void removeLevel(@NotNull String aName)
    {
        synchronized (mLevels)
        {
            mLevels.remove(aName);
        }
    }

    @Override
    public void setLevel(@NotNull String aName, @NotNull ELevel aLevel)
    {
        synchronized (mLevels)
        {
            mLevels.put(aName, aLevel);
        }
    }

    @Override
    public void setLevel(@NotNull ELevel aLevel)
    {
        this.mLevel = aLevel;
    }

    /**
     * A null formatter resets to a new default formatter, so this call never leaves mFormatter
     * null.
     */
    @Override
    public void setMessageFormatter(@Nullable IMessageFormatter aFormatter)
    {
        if (aFormatter != null)
        {
            this.mFormatter = aFormatter;
        }
        else
        {
            this.mFormatter = new CDefaultMessageFormatter();
        }
    }
}
