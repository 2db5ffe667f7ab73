/*
 * Stores string events in numbered chunk files on disk and later hands them back, one line at a
 * time, to a subclass through process. log only queues a message; the write, the line count and
 * any rotation it triggers run on one background thread shared by every instance. The
 * constructor's posted task prepares the per-name directory and picks the next chunk index from
 * files already there. flushChunks reads each chunk, passes every line to process, then deletes
 * the file.
 */
package com.ixdetec.bqmmplugin.rc.sop.support;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import com.ixdetec.bqmmplugin.rc.baseframe.utils.EmojiFileUtils;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.BQMM;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Persistent event logging class.
 *
 * Implementation logs to event chunks in an app-specific cache directory. Chunks are rotated
 * after a set number of events. On rotation, the previous chunk is passed to {@link #process}
 * for handling in a subclass implementation. Chunks are deleted once processed.
 */
public abstract class EventLogger {

    /**
     * Started once in the static block and shared by all loggers, so their handlers run one after
     * another on the same background thread.
     */
    static final HandlerThread loggingThread = new HandlerThread("bqmm-gif-callback-logging", Process.THREAD_PRIORITY_BACKGROUND);
    private static final File logDir;

    static {
        loggingThread.start();
        // Each logger gets its own subfolder of this directory, named by the constructor argument;
        // loading the class reads the application context through BQMM.
        logDir = new File(BQMM.getInstance().getApplicationContext().getCacheDir(), "log_chunks");
    }

    private File dir;
    private boolean dirReady = false;
    /**
     * Highest chunk index already flushed; -1 means none, so the first flush starts at chunk 0.
     */
    private long lastChunkIndex = -1;
    private long nextChunkIndex = 0;
    private int maxLinesPerChunk;
    private int linesInChunk = 0;
    private final Handler handler = new Handler(loggingThread.getLooper()) {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == LOG) {
                String data = (String) msg.obj;

                // Rotate log.
                if (linesInChunk == maxLinesPerChunk) {
                    nextChunkIndex++;
                    linesInChunk = 0;
                    if (nextChunkIndex - lastChunkIndex > 2) {
                        rotate();
                    }
                }

                BufferedWriter writer = null;
                try {
                    writer = new BufferedWriter(new FileWriter(chunkFile(nextChunkIndex),
                            true));
                    // Line breaks are stripped so each event takes exactly one line, which
                    // flushChunks reads back with readLine; "a\r\nb" is stored as "ab".
                    writer.write(data.replaceAll("[\r\n]+", ""));
                    writer.newLine();
                    linesInChunk += 1;
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (writer != null) {
                        try {
                            writer.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            msg.obj = null;
        }
    };

    private static final int LOG = 100;

    protected EventLogger(String name, int maxLinesPerChunk) {
        this.dir = new File(logDir, name);
        // Runs on the logging thread ahead of any later LOG message from this instance, since the
        // handler works through its queue in order.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!dir.exists()) {
                    dirReady = dir.mkdirs();
                } else if (!dir.isDirectory()){
                    dirReady = EmojiFileUtils.delete(dir);
                    dirReady = dirReady && dir.mkdirs();
                }

                if (dirReady) return;

                rotate();
                String[] files = dir.list();
                List<Long> indexes = new ArrayList<Long>();
                for (String f : files) {
                    // Only names like "12.bqev" count, giving 12; "12.tmp" and "x.bqev" are
                    // skipped.
                    String[] parts = f.split("\\.");
                    if (parts.length != 2 || !parts[1].equals("bqev")) continue;
                    try {
                        long index = Long.parseLong(parts[0]);
                        indexes.add(index);
                    } catch (Exception e) {
                        // Continue.
                    }
                }
                for (long index : indexes) {
                    if (index > lastChunkIndex) lastChunkIndex = index;
                }
                // Writing resumes after the highest index found, so 7 gives next chunk 8.
                nextChunkIndex = lastChunkIndex + 1;
            }
        });
        this.maxLinesPerChunk = maxLinesPerChunk;
    }

    private File chunkFile(long index) {
        return chunkFile(dir, index);
    }

    private static File chunkFile(File dir, long index) {
        File file = new File(dir, Long.toString(index) + ".bqev");
        return file;
    }

    /**
     * Log an event.
     * @param event Loggable event content.
     */
    public void log(String event) {
        // Returns at once; the write happens later on the logging thread, in the order events were
        // logged.
        Message msg = handler.obtainMessage(LOG, event);
        handler.sendMessage(msg);
    }

    protected void rotate() {
        flushChunks(dir, lastChunkIndex, nextChunkIndex, this);
        lastChunkIndex = nextChunkIndex - 1;
    }

    private static void flushChunks(final File dir, long lastIndex, long thisIndex, EventLogger logger) {
        ArrayList<File> chunks = new ArrayList<File>();
        // The range includes thisIndex and skips missing files; with thisIndex 0, every file in
        // dir is taken, whatever its name.
        if (thisIndex != 0) {
            for (long i = lastIndex + 1; i <= thisIndex; i++) {
                File file = chunkFile(dir, i);
                if (file.exists()) chunks.add(file);
            }
        } else {
            chunks.addAll(Arrays.asList(dir.listFiles()));
        }
        for (File file : chunks) {
            BufferedReader reader = null;
            try {
                try {
                    reader = new BufferedReader(new FileReader(file));
                    String event = reader.readLine();
                    while (event != null) {
                        try {
                            // An exception from process is dropped for that line only, so the
                            // remaining events in the chunk are still handed over.
                            logger.process(event);
                        } catch (Exception e) {
                            // Continue.
                        }
                        event = reader.readLine();
                    }
                } finally {
                    if (reader != null) {
                        reader.close();
                    }
                }
                // The chunk is deleted only after it has been read to the end; if opening or
                // reading throws, the outer catch skips the delete and the file stays.
                if (!file.delete()) {
                    Log.e("event", "Unable to delete event log chunk.");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Process a loggable event.
     * @param event Loggable event content.
     */
    protected abstract void process(String event);

}
