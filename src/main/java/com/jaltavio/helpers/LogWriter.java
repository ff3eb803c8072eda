package com.jaltavio.helpers;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.channels.FileLock;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Appends one message to a per-day file in the given directory. Logger runs each instance on its
 * own thread.
 */
class LogWriter implements Runnable {

    //region --MEMBERS --
    private final String _sMessage;
    private final String _sDir;
    //endregion

    //region --Constructor--
    public LogWriter(String message, String dir) {
        _sMessage = message;
        _sDir = dir;
    }
    //endregion

    //region --PUBLICS--
    @Override
    public void run() {
        // A null or empty message is dropped before any file is created.
        if (_sMessage == null || _sMessage.length() <= 0) return;
        try {

            File path = new File(_sDir);
            if (!path.exists())
                path.mkdirs();

            final DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            // One file per day, named with the yyyy-MM-dd pattern.
            File logFile = new File(path.getPath(), df.format(new Date()));
            if (!logFile.exists()) {
                logFile.createNewFile();
            }
            // A file lock keeps other processes out; writers of this process take turns, since
            // a second lock on the same file from this process would throw.
            synchronized (LogWriter.class) {
            try (FileOutputStream fileOutputStream = new FileOutputStream(logFile, true);
                 BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream)) {
            FileLock fLock = fileOutputStream.getChannel().lock();
            long time = new Date().getTime();
            // Line format is epoch milliseconds, SPLITTER, message, newline, e.g.
            // "<millis>^0^tag^text".
            bufferedOutputStream.write((time + Logger.SPLITTER + _sMessage + "\n").getBytes());
            bufferedOutputStream.flush();
            // The lock covers both the write and the flush.
            fLock.release();
            }
            }
        } catch (Throwable t) {
        }
    }
    //endregion
}
