package com.fenrifen.vosk;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One database thread for the process, so writes queued from different places run in the order
 * they were queued (a turno's insert before its close, say).
 */
public final class AppExecutors {

    private static final ExecutorService DB = Executors.newSingleThreadExecutor();

    private AppExecutors() {}

    public static ExecutorService db() {
        return DB;
    }
}
