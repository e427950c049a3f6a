/*
 * Runs download requests on a fixed set of worker threads that share one priority queue. addTask
 * enqueues a request and wakes the waiting workers. Each worker takes the queue head and runs its
 * execute, one request at a time.
 */
package com.norvarix.plugin.core.network.down;

import com.norvarix.plugin.helper.download.IRequest;

import java.util.concurrent.PriorityBlockingQueue;

public final class DownloadThreadPool {
    private static final String TAG = "DownloadThreadPool";
    private static volatile DownloadThreadPool mInst = null;

    /**
     * Read only when the singleton is built, so changing it afterwards does not change the number
     * of workers.
     */
    public static int WORKER_NUM = 3;

    public PoolWorker[] mWorkers;

    private final PriorityBlockingQueue<IRequest> mNetworkQueue = new PriorityBlockingQueue<IRequest>();

    private DownloadThreadPool() {
        mWorkers = new PoolWorker[WORKER_NUM];

        for (int i = 0; i < mWorkers.length; i++) {
            mWorkers[i] = new PoolWorker();
        }
    }

    public static DownloadThreadPool getIns() {
        synchronized (DownloadThreadPool.class) {
            if (mInst == null) {
                mInst = new DownloadThreadPool();
            }
        }
        return mInst;
    }

    public void addTask(IRequest r) {

        synchronized (this.mNetworkQueue) {
            this.mNetworkQueue.add(r);
            this.mNetworkQueue.notifyAll();
        }

    }

    public void removeTask(IRequest r) {

        synchronized (this.mNetworkQueue) {
            this.mNetworkQueue.remove(r);
            this.mNetworkQueue.notifyAll();
        }

    }

    private class PoolWorker extends Thread {

        public PoolWorker() {
            // Each worker starts itself in its constructor, so the threads run as soon as getIns
            // first builds the pool.
            start();
        }

        @Override
        public void run() {
            while (true) {
                try {
                    IRequest r;
                    synchronized (mNetworkQueue) {
                        // Waiting in a loop under the queue lock covers spurious wake-ups and a
                        // task taken first by another worker. removeTask can drop only requests
                        // still in the queue.
                        while (mNetworkQueue.isEmpty()) {
                            try {
                                mNetworkQueue.wait();
                            } catch (Exception ignored) {

                            }
                        }
                        r = mNetworkQueue.remove();
                    }

                    if (r != null) {
                        r.execute();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }
        }
    }

}
