/*
 * Configures a log machine, either directly by adding and removing writers or from the user
 * preferences tree. readPreferences looks under company, nodes, the node name, logging and writer,
 * and treats each child there as one writer. That writer's class is created by reflection and then
 * given a level, a formatter, per-logger levels and file settings from the child's keys. After
 * writers change, the machine's update recomputes the levels of its existing loggers.
 */
package de.renmevio.nyssr.impl.log;

import de.renmevio.nyssr.log.CDefaultConsoleLogWriter;
import de.renmevio.nyssr.log.CDefaultMessageFormatter;
import de.renmevio.nyssr.log.ELevel;
import de.renmevio.nyssr.log.ILogConfiguration;
import de.renmevio.nyssr.log.ILogMachine;
import de.renmevio.nyssr.log.ILogWriter;
import de.renmevio.nyssr.log.IMessageFormatter;

import java.lang.reflect.Constructor;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.jetbrains.annotations.NotNull;

/**
 * Configuration access on log machine.
 *
 * @see CLogMachine
 */
public class CLogConfiguration implements ILogConfiguration
{
    private final ILogMachine mMachine;

    /**
     * @param aMachine The machine to configure.
     */
    /* package */CLogConfiguration(ILogMachine aMachine)
    {
        mMachine = aMachine;
    }

    @Override
    public ILogConfiguration addWriter(@NotNull ILogWriter aWriter)
    {
        mMachine.addWriter(aWriter);
        return this;
    }

    /**
     * Creates an instance through the class's no-argument constructor; lookup, access and
     * constructor failures all reach the caller as exceptions.
     */
    @NotNull
    private Object loadClass(@NotNull String aClassName) throws Exception
    {
        final Class<?> clazz = Class.forName(aClassName);
        final Constructor<?> constructor = clazz.getDeclaredConstructor();
        return constructor.newInstance();
    }

    /**
     * file.path is applied only when present and non-empty. file.append defaults to "false", so
     * the append flag is set on the writer unless the stored value is empty.
     */
    private void loadFileName(@NotNull Preferences aWriterNode, ILogWriter aLw)
    {
        String value = aWriterNode.get("file.path", null);
        if (value != null && !value.isEmpty())
        {
            final Path path = Paths.get(value);
            aLw.setFilePath(path);
        }
        value = aWriterNode.get("file.append", "false");
        if (value != null && !value.isEmpty())
        {
            final boolean append = Boolean.parseBoolean(value);
            aLw.setFileAppend(append);
        }
    }

    /**
     * A formatter class that cannot be created is printed and skipped, and one that is not an
     * IMessageFormatter is ignored; either way the writer keeps its current formatter.
     */
    private void loadFormatter(@NotNull Preferences aWriterNode, ILogWriter aLw)
    {
        final String formatterClassName = aWriterNode.get("formatter.class.name", null);
        if (formatterClassName != null && !formatterClassName.isEmpty())
        {
            try
            {
                final Object formatterObject = loadClass(formatterClassName);
                if (formatterObject instanceof IMessageFormatter mf)
                {
                    aLw.setMessageFormatter(mf);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * The stored text is upper-cased before conversion, so "debug" and "DEBUG" give the same
     * level; INFO is passed to convert as the default.
     */
    private void loadLogLevel(@NotNull Preferences aWriterNode, ILogWriter aLw)
    {
        String value = aWriterNode.get("level", null);
        if (value != null && !value.isEmpty())
        {
            value = value.toUpperCase(java.util.Locale.ROOT);
            final ELevel level = ELevel.convert(value, ELevel.INFO);
            aLw.setLevel(level);
        }
    }

    /**
     * Each key under the levels child is a logger name and its value the level for that name, read
     * with "info" as the default. node creates that child if it does not exist. A backing store
     * error is printed and leaves any overrides already set in place.
     */
    private void loadLogLevels(@NotNull Preferences aWriterNode, @NotNull ILogWriter aLw)
    {
        try
        {
            final Preferences nodeLevels = aWriterNode.node("levels");
            final String[] keys = nodeLevels.keys();
            for (String key : keys)
            {
                final String value = nodeLevels.get(key, "info");
                final ELevel level = ELevel.convert(value, ELevel.INFO);
                if (level != null)
                {
                    aLw.setLevel(key, level);
                }
            }
        }
        catch (BackingStoreException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * A failure in one writer child is printed and the remaining children are still read. With no
     * writer children at all, a console writer at DEBUG with the default formatter is installed
     * instead, so logging still has an output.
     */
    @Override
    public ILogConfiguration readPreferences(@NotNull String aCompanyName, @NotNull String aNodeName) throws BackingStoreException
    {
        final Preferences root = Preferences.userRoot();
        final Preferences company = root.node(aCompanyName);
        final Preferences nodes = company.node("nodes");
        final Preferences node = nodes.node(aNodeName);
        final Preferences log = node.node("logging");
        final Preferences writer = log.node("writer");
        final String[] children = writer.childrenNames();
        if (children.length > 0)
        {
            for (String child : children)
            {
                final Preferences writerNode = writer.node(child);
                try
                {
                    readWriterParams(writerNode);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        else
        {
            final CDefaultConsoleLogWriter lw = new CDefaultConsoleLogWriter();
            lw.setLevel(ELevel.DEBUG);
            lw.setMessageFormatter(new CDefaultMessageFormatter());
            addWriter(lw);

            mMachine.update();
        }
        return this;
    }

    /**
     * Builds one writer from its preferences node; its settings are applied before the writer is
     * added, so addWriter starts an already configured writer.
     */
    private void readWriterParams(@NotNull Preferences aWriterNode) throws Exception
    {
        final String className = aWriterNode.get("writer.class.name", null);
        if (className != null && !className.isEmpty())
        {
            final Object instance = loadClass(className);
            if (instance instanceof ILogWriter lw)
            {
                loadLogLevel(aWriterNode, lw);
                loadFormatter(aWriterNode, lw);
                loadLogLevels(aWriterNode, lw);
                loadFileName(aWriterNode, lw);
                addWriter(lw);
            }
        }
        // The machine is updated even when the class name is missing or does not name an
        // ILogWriter.
        mMachine.update();
    }

    @Override
    public ILogConfiguration removeWriter(@NotNull ILogWriter aWriter)
    {
        mMachine.removeWriter(aWriter);
        return this;
    }

    @Override
    public Collection<ILogWriter> getWriters()
    {
        return mMachine.getWriters();
    }

    @Override
    public void update()
    {
        mMachine.update();
    }
}
