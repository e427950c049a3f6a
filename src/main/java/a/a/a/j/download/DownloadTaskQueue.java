/*
 * Fixed pool of worker threads draining a PriorityBlockingQueue of PriorityTask, which hands out
 * tasks in their natural order. Creating the singleton starts the workers, so the first
 * getInstance spawns the threads. Producers add tasks while holding the queue's monitor and call
 * notifyAll, which wakes workers waiting on that same monitor; each worker polls one task under
 * the lock and runs it outside the lock.
 */
package a.a.a.j.download;

import java.util.concurrent.PriorityBlockingQueue;

public final class DownloadTaskQueue {
    private static final String TAG = "j";
    private final PriorityBlockingQueue<PriorityTask> taskQueue;
    public Worker workers[];
    /**
     * Read once when the singleton is built; changing it afterwards does not resize the pool.
     */
    public static int MAX_THREADS = 3;

    private static DownloadTaskQueue INSTANCE;

    private DownloadTaskQueue() {
        taskQueue = new PriorityBlockingQueue<>();
        workers = new Worker[getThreadCount()];
        for (int i = 0; i < workers.length; i++) {
            workers[i] = new Worker();
        }

    }

    public static DownloadTaskQueue getInstance() {
        synchronized (DownloadTaskQueue.class) {
            if (INSTANCE == null) {
                INSTANCE = new DownloadTaskQueue();
            }
        }
        return INSTANCE;
    }

    public void enqueue(PriorityTask req) {
        synchronized (taskQueue) {
            taskQueue.add(req);
            taskQueue.notifyAll();
        }
    }

    public int getThreadCount() {
        return MAX_THREADS;
    }

    public void clearQueue() {
        taskQueue.clear();
    }

    /**
     * Only removes a task still waiting in the queue; one a worker has already polled keeps
     * running.
     */
    public void cancel(PriorityTask req) {


        synchronized (taskQueue) {
            taskQueue.remove(req);
            taskQueue.notifyAll();
        }
    }

    // Worker 很简单 主要靠sync 阻塞队列
    public class Worker extends Thread {
        /**
         * The thread starts in the constructor, so each Worker begins waiting on the queue as soon
         * as it is built.
         */
        public Worker() {
            start();
        }

        @Override
        public void run() {
            // 出错后继续处理队列
            while (true) {
                try {
                    // The outer loop catches any exception from execute and re-enters this loop,
                    // so one failing task never ends the thread.
                    while (true) {
                        PriorityTask task = null;

                        synchronized (taskQueue) {

                            // Waiting in a loop rechecks emptiness after every wake-up, including
                            // the notifyAll from cancel, and interruptions are ignored.
                            while (taskQueue.isEmpty()) {
                                try {
                                    taskQueue.wait();
                                } catch (Exception ie) {
                                }
                            }
                            task = taskQueue.poll();
                        }

                        if (task != null) {

                            task.execute();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

}
