/*
 * Keeps the registered writers and a cache of loggers, and routes each log entry to the writers
 * whose level lets it through. A logger's level is computed when it is created, as the lowest
 * level ordinal among the writers. update recomputes that level for every cached logger after
 * writers or their levels change. The writer list is guarded by its own lock, while the logger
 * cache is a concurrent map.
 */
package de.renmevio.nyssr.impl.log;

import de.renmevio.nyssr.log.CLogDto;
import de.renmevio.nyssr.log.ELevel;
import de.renmevio.nyssr.log.ILogConfiguration;
import de.renmevio.nyssr.log.ILogMachine;
import de.renmevio.nyssr.log.ILogWriter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * The knowledge where and how to log.
 * Usually only one instance hold by the kernel config.
 */
public class CLogMachine implements ILogMachine
{
    /**
     * Lazily created by getInstance; the constructor is package-private, so code outside this
     * package obtains the machine through that method.
     */
    private static ILogMachine mInstance;
    private final CLogConfiguration mConfiguration;
    private final Map<String, CLogger> mLoggers;
    private final List<ILogWriter> mWriters;
    private final ELevel mLevel;

    /**
     * Internal use only.
     */
    /* package */CLogMachine()
    {
        mLoggers = new ConcurrentHashMap<>();
        mWriters = new ArrayList<>();
        mLevel = ELevel.INFO;
        mConfiguration = new CLogConfiguration(this);
    }

    @NotNull
    public static synchronized ILogMachine getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new CLogMachine();
        }
        return mInstance;
    }

    /**
     * The writer is started before it is added; if start throws, the error is printed and the
     * writer is not registered.
     */
    @Override
    public void addWriter(@NotNull ILogWriter aWriter)
    {
        synchronized (mWriters)
        {
            try
            {
                aWriter.start();
                mWriters.add(aWriter);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts from OFF and keeps the smallest ordinal any writer reports for the name; with no
     * writers the result is OFF.
     */
    private ELevel calcLevel(String aName)
    {
        ELevel lvl = ELevel.OFF;
        synchronized (mWriters)
        {
            for (ILogWriter writer : mWriters)
            {
                ELevel level = writer.calcLevel(aName);
                if (level.ordinal() < lvl.ordinal())
                {
                    lvl = level;
                }
            }
        }
        return lvl;
    }

    @Override
    public ILogConfiguration getConfiguration()
    {
        return mConfiguration;
    }

    public ELevel getLevel()
    {
        return mLevel;
    }

    /**
     * If two threads create a logger for the same name at once, putIfAbsent keeps the first one
     * stored and both return it, so each name maps to one logger.
     */
    @Override
    @NotNull
    public CLogger getLogger(@NotNull Class<?> aClass)
    {
        final String name = aClass.getName();
        CLogger logger = mLoggers.get(name);
        if (logger == null)
        {
            logger = new CLogger(this, aClass);
            logger.setLevel(calcLevel(name));
            CLogger existing = mLoggers.putIfAbsent(name, logger);
            if (existing != null)
            {
                logger = existing;
            }
        }
        return logger;
    }

    @Override
    @NotNull
    public CLogger getLogger(@NotNull String aName)
    {
        CLogger logger = mLoggers.get(aName);
        if (logger == null)
        {
            logger = new CLogger(this, aName);
            logger.setLevel(calcLevel(aName));
            CLogger existing = mLoggers.putIfAbsent(aName, logger);
            if (existing != null)
            {
                logger = existing;
            }
        }
        return logger;
    }

    /**
     * aStackDepth indexes the current thread's stack trace to find the caller; a depth outside the
     * trace drops the entry without writing anything.
     */
    @Override
    public void log(int aStackDepth, @NotNull CLogDto aDto)
    {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        if (aStackDepth < 0 || (aStackDepth >= stackTrace.length))
        {
            return;
        }

        StackTraceElement st = stackTrace[aStackDepth];
        aDto.setClassWhereLogged(st.getClassName());
        aDto.setMethodWhereLogged(st.getMethodName());
        aDto.setFileWhereLogged(st.getFileName());
        aDto.setLineWhereLogged(st.getLineNumber());
        aDto.setNativeMethod(st.isNativeMethod());
        Thread thread = Thread.currentThread();
        aDto.setThreadName(thread.getName());
        aDto.setThreadPriority(thread.getPriority());
        synchronized (mWriters)
        {
            for (ILogWriter writer : mWriters)
            {
                // Each writer decides on its own: the entry is written when the writer's level for
                // this logger name has an ordinal no greater than the entry's level.
                ELevel level = writer.calcLevel(aDto.getLoggerName());
                int mine = level.ordinal();
                int theirs = aDto.getLevel().ordinal();
                if (mine <= theirs)
                {
                    try
                    {
                        writer.write(aDto);
                    }
                    catch (Exception aE)
                    {
                        // a failing writer must not stop the others
                    }
                }
            }
        }
    }

    @Override
    public void removeWriter(@NotNull ILogWriter aWriter)
    {
        synchronized (mWriters)
        {
            mWriters.remove(aWriter);
        }
    }

    /**
     * Needed because a logger's level is stored on it when it is created. A logger made from a
     * class is re-resolved by class name, any other by its own name.
     */
    @Override
    public void update()
    {
        Collection<CLogger> loggers = mLoggers.values();
        for (CLogger logger : loggers)
        {
            final Class<?> clazz = logger.getLoggerClass();
            final String name = clazz == null ? logger.getName() : clazz.getName();
            ELevel level = calcLevel(name);
            logger.setLevel(level);
        }
    }

    /**
     * Returns a copy taken under the lock, so callers can iterate while writers are added or
     * removed.
     */
    @Override
    public Collection<ILogWriter> getWriters()
    {
        synchronized (mWriters)
        {
            return new ArrayList<>(mWriters);
        }
    }
}
