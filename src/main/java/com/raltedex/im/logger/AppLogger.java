/*
 * An FLogger subclass whose creation hook opens a log file through the application context.
 */
package com.raltedex.im.logger;

import com.sd.lib.log.FLogger;
import com.sd.lib.utils.context.FContext;

public class AppLogger extends FLogger
{
    @Override
    protected void onCreate()
    {
        openLogFile(20, FContext.get());
    }
}
