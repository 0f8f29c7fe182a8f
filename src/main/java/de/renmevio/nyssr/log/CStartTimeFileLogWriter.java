/*
 * Appends log entries to a file, each laid out by CStartTimeMessageArranger with elapsed
 * milliseconds and entry index. start opens the file as UTF-8, write formats and arranges an entry
 * and then writes its lines under a lock and flushes, and stop closes the file. Entries written
 * before start or after stop are dropped.
 */
package de.renmevio.nyssr.log;

import de.renmevio.nyssr.impl.log.CAbstractLogWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public class CStartTimeFileLogWriter extends CAbstractLogWriter implements ILogWriter {

    /**
     * Uses the platform line separator, falling back to LF.
     */
    private static final String CRLF = System.getProperty("line.separator", "\n");
    private final String mMutex = "";
    private final IMessageArranger mArranger = new CStartTimeMessageArranger();
    private OutputStreamWriter mWriter;

    @Override
    public void start() throws Exception {
        Path path = getFilePath().toAbsolutePath();
        File file = path.toFile();
        System.out.println("LogFile: " + file.getPath());
        // Parent directories are created first. mkdirs' result is not checked, so a directory that
        // cannot be made surfaces as the FileOutputStream exception.
        file.getParentFile()
                .mkdirs();
        // isFileAppend chooses between appending to the file and truncating it.
        FileOutputStream stream = new FileOutputStream(file, isFileAppend());
        mWriter = new OutputStreamWriter(stream, StandardCharsets.UTF_8);
    }

    @Override
    public void stop() throws Exception {
        synchronized (mMutex) {
            if (mWriter != null) {
                mWriter.close();
                mWriter = null;
            }
        }
    }

    @Override
    public void write(@NotNull CLogDto aDto) throws Exception {
        // Formatting and arranging run outside the lock. The null check is repeated inside the
        // lock because stop may close the writer in between.
        if (mWriter != null) {
            getFormatter().format(aDto);
            Collection<String> list = mArranger.arrange(aDto);
            synchronized (mMutex) {
                if (mWriter == null) {
                    return;
                }
                for (String s : list) {
                    mWriter.append(s);
                    mWriter.append(CRLF);
                }
                mWriter.flush();
            }
        }
    }
}
