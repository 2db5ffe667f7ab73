/* Replacement of the com.sd.lib log library (not served by any registry), written from the app's calls. */
package com.sd.lib.log;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * One java.util.logging.Logger per FLogger subclass, made on first use (the subclass's onCreate()
 * runs then and may open a log file). The global level applies to every logger; with Level.OFF no
 * log file is written.
 */
public abstract class FLogger
{
    private static final Map<Class<?>, FLogger> sLoggers = new HashMap<>();
    private static Level sGlobalLevel = Level.ALL;

    private final Logger mLogger;
    private FileHandler mFileHandler;
    private File mLogFile;
    private int mLimitMB;

    protected FLogger()
    {
        mLogger = Logger.getLogger(getClass().getName());
        mLogger.setLevel(sGlobalLevel);
    }

    protected abstract void onCreate();

    /**
     * Writes this logger's records to files/flog/&lt;class name&gt;.log, keeping it under limitMB
     * megabytes (the file starts over when full).
     */
    protected final void openLogFile(int limitMB, Context context)
    {
        final File dir = new File(context.getFilesDir(), "flog");
        mLogFile = new File(dir, getClass().getName() + ".log");
        mLimitMB = Math.max(1, limitMB);
        updateFileHandler();
    }

    private void updateFileHandler()
    {
        final boolean needed = mLogFile != null && sGlobalLevel != Level.OFF;
        if (needed && mFileHandler == null)
        {
            final File dir = mLogFile.getParentFile();
            if (!dir.isDirectory() && !dir.mkdirs())
            {
                return;
            }
            try
            {
                mFileHandler = new FileHandler(mLogFile.getAbsolutePath(), mLimitMB * 1024 * 1024, 1, true);
                mFileHandler.setFormatter(new SimpleFormatter());
                mLogger.addHandler(mFileHandler);
            } catch (IOException e)
            {
                mFileHandler = null;
            }
        } else if (!needed && mFileHandler != null)
        {
            mLogger.removeHandler(mFileHandler);
            mFileHandler.close();
            mFileHandler = null;
        }
    }

    public static synchronized <T extends FLogger> Logger get(Class<T> clazz)
    {
        FLogger logger = sLoggers.get(clazz);
        if (logger == null)
        {
            try
            {
                final Constructor<T> constructor = clazz.getDeclaredConstructor();
                constructor.setAccessible(true);
                logger = constructor.newInstance();
            } catch (Exception e)
            {
                throw new IllegalArgumentException("Can not create " + clazz.getName(), e);
            }
            sLoggers.put(clazz, logger);
            logger.onCreate();
        }
        return logger.mLogger;
    }

    public static synchronized void setGlobalLevel(Level level)
    {
        sGlobalLevel = level == null ? Level.ALL : level;
        for (FLogger item : sLoggers.values())
        {
            item.mLogger.setLevel(sGlobalLevel);
            item.updateFileHandler();
        }
    }
}
