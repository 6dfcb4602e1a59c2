package demo.Utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared cached pool of daemon threads for background work.
 */
public class ThreadPoolUtil {

    private static final ThreadPoolUtil INSTANCE = new ThreadPoolUtil();

    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "ThreadPoolUtil");
        thread.setDaemon(true);
        return thread;
    });

    private ThreadPoolUtil() {
    }

    public static ThreadPoolUtil getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
