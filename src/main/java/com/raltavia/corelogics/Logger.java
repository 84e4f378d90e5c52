package com.raltavia.corelogics;

import java.util.ArrayList;

/**
 * Process-wide list of log records; OasisLogger writes them to the log file and clears the list.
 */
public class Logger {

    private static Logger instance;
    /**
     * getLogs returns this list itself, so clearing it there empties the logger.
     */
    private final ArrayList<Log> logs = new ArrayList<Log>();

    private Logger() {
    }

    /**
     * Synchronized so two threads cannot create two instances.
     */
    public static synchronized Logger getInstance() {
        if (instance == null) {
            instance = new Logger();
        }
        return instance;
    }

    public void setLog(Log log) {
        logs.add(log);
    }

    public ArrayList<Log> getLogs() {
        return logs;
    }
}
