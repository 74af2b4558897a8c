/*
 * Hands out one process-wide fixed thread pool, sized to the number of available processors, to
 * which callers submit tasks and get futures back. The single instance is created on first use
 * with double-checked locking.
 */
package rsl.concurrency;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConcurrencyService {
    private static final Logger logger = LoggerFactory.getLogger("Concurrency Service");
    private static final int POOL_CAPACITY = Runtime.getRuntime().availableProcessors();

    /**
     * Declared volatile so a thread that passes the unlocked null check sees a fully constructed
     * instance.
     */
    private static volatile ConcurrencyService instance;
    private ExecutorService pool;

    private ConcurrencyService() {
        pool = Executors.newFixedThreadPool(POOL_CAPACITY);
        logger.debug("Initialized thread pool with capacity " + POOL_CAPACITY);
    }

    public static ConcurrencyService getInstance() {
        if (instance == null) {
            synchronized (ConcurrencyService.class) {
                if (instance == null) {
                    instance = new ConcurrencyService();
                }
            }
        }
        return instance;
    }

    public <T> Future<T> submit(Callable<T> callable) {
        return pool.submit(callable);
    }
}
