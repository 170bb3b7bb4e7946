/*
 * Lazily creates one shared ThreadPoolExecutor, which the download manager submits its tasks to.
 */
package com.caldanor.comp_update;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池的建立，考虑到多任务情况采用了队列的结构
 */

public class ICityThreadPoolExecutor {
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    /**
     * At least three core threads, or half the CPU count when that is larger: 4 CPUs give 3, 8
     * give 4, 16 give 8.
     */
    private static final int CORE_POOL_SIZE = Math.max(3, CPU_COUNT / 2);

    private static final int MAX_POOL_SIZE = CORE_POOL_SIZE * 2;

    private static final long KEEP_ALIVE_TIME = 0L;

    private static ThreadPoolExecutor mExecutor;

    public static ThreadPoolExecutor getInstance() {
        if (mExecutor == null) {
            // The deque has no capacity bound, so once the core threads are busy, further tasks
            // wait in the queue instead of growing the pool toward MAX_POOL_SIZE.
            mExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME,
                    TimeUnit.MILLISECONDS, new LinkedBlockingDeque<Runnable>());
        }
        return mExecutor;
    }

}
