/*
 * Runs queued PriorityTask objects on a fixed set of worker threads, created and started once when
 * the lazily built singleton is first requested. enqueue and remove2 change the shared
 * PriorityBlockingQueue under its monitor and wake waiting workers; each worker blocks on that
 * monitor until the queue is non-empty, takes the head and runs it outside the lock.
 */
package app.archive.download;

import a.a.a.j.download.PriorityTask;

import java.util.concurrent.PriorityBlockingQueue;

public final class DownloadThreadPool {

    /** 日志tag */
    private static final String TAG = DownloadThreadPool.class.getSimpleName();


	/**
	 * Read only when the singleton's worker array is built, so changing it afterwards has no
	 * effect on an existing pool.
	 */
	public static int maxThreads = 3;


    private static volatile DownloadThreadPool instance = null;


    private final PriorityBlockingQueue<PriorityTask> queue = new PriorityBlockingQueue<>();

    public  WorkerThread[] workers = new DownloadThreadPool.WorkerThread[maxThreads];


	public static PriorityBlockingQueue getQueue(DownloadThreadPool downloadThreadPool){
		return downloadThreadPool.queue;
	}

    /** 构造方法 */
    private DownloadThreadPool() {

		for (int i = 0; i < workers.length; i++) {
            workers[i] = new WorkerThread();
        }
    }


    /** 获取单例 */
    public static DownloadThreadPool getInstance() {

        if (instance == null) {

            synchronized (DownloadThreadPool.class) {

                if (instance == null) {

                    instance = new DownloadThreadPool();
                }
            }
        }

        return instance;
    }


    /** 将工作委托给下载任务队列 */
    public void enqueue(PriorityTask req) {

        synchronized (queue) {
            queue.add(req);
            queue.notifyAll();
        }
    }


    public void remove2(PriorityTask req) {

        synchronized (queue) {
            queue.remove(req);
            queue.notifyAll();
        }
    }


    /** 内部线程类 */
    public class WorkerThread extends Thread {

        /** 构造方法 */
        public WorkerThread() {
            // Each worker starts itself from its constructor, so the threads are running as soon
            // as the pool is constructed.
            start();
        }


        /** 重写线程的run方法，调度下载任务 */
        @Override
        public void run() {

            for (;;) {


                try {


                    PriorityTask req;

                    synchronized (getQueue(DownloadThreadPool.this)) {

                        while (getQueue(DownloadThreadPool.this).isEmpty()) {

                            try {

                                getQueue(DownloadThreadPool.this).wait();
                            } catch (Exception e) {

                            }
                        }

                        // The queue has no comparator, so its head is the least task by the tasks'
                        // natural ordering.
                        req = (PriorityTask) getQueue(DownloadThreadPool.this).remove();
                    }


                    // If we have a valid task, execute it
                    if (req != null) {

                        // The boolean that execute returns is ignored, and the catch below takes
                        // any Throwable so the worker keeps looping after a task error.
                        req.execute();
                    }
                } catch (Throwable e) {
					e.printStackTrace();
				}
            }
        }
    }
}
