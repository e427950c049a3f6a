/*
 * A singleton pool that runs IRequest tasks on a fixed number of worker threads. The workers start
 * when the pool is built. Tasks wait in a PriorityBlockingQueue, which orders them by IRequest's
 * natural ordering. All queue access is synchronized on the queue itself: addTask notifies waiting
 * workers, and each worker takes one task under the lock, then runs it outside the lock.
 */
package com.norvarix.plugin.helper.download;

import java.util.concurrent.PriorityBlockingQueue;

public final class TigerDownloadThreadPool {

    private static TigerDownloadThreadPool mInst=null;
    private static final String TAG = TigerDownloadThreadPool.class.getSimpleName();
    /**
     * This value is read only once, when the single instance is built; changing it afterwards does
     * not resize the pool.
     */
    public static int WORKER_NUM = 3;
    private final PriorityBlockingQueue<IRequest> mNetworkQueue = new PriorityBlockingQueue<IRequest>();
    public PoolWorker[] mWorkers = new PoolWorker[getWorkerNum()];

    private TigerDownloadThreadPool() {
        for (int j = 0; j < mWorkers.length; j++) {
            mWorkers[j] = new PoolWorker();
        }
    }

    public static TigerDownloadThreadPool getInstance() {
        synchronized (TigerDownloadThreadPool.class) {
            if(mInst==null){
                mInst=new TigerDownloadThreadPool();
            }
        }
        return mInst;
    }

    protected int getWorkerNum() {
        return WORKER_NUM;
    }

    private class PoolWorker extends Thread {

        public PoolWorker() {
            // Each worker starts as soon as it is constructed and loops forever, so the threads
            // live as long as the process.
            start();
        }

        public void run() {
            while (true) {
                try {
                    IRequest r = null;
                    synchronized (mNetworkQueue) {
                        // Waiting in a loop guards against spurious wakeups and against another
                        // worker emptying the queue first.
                        while (mNetworkQueue.isEmpty()) {
                            try {
                                mNetworkQueue.wait();
                            }
                            catch (Exception ignored) {
                            }
                        }
                        // This take cannot block, because the queue was just seen non-empty and
                        // every add or remove also holds this monitor.
                        r = mNetworkQueue.take();
                    }
                    if (r != null) {
                        // execute runs after the lock is released, so other workers can dequeue
                        // meanwhile. An exception is printed and the worker keeps looping.
                        r.execute();
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void addTask(IRequest runnable) {
        synchronized (mNetworkQueue) {
            mNetworkQueue.add(runnable);
            mNetworkQueue.notifyAll();
        }
    }

    public void removeTask(IRequest runnable) {
        synchronized (mNetworkQueue){
            // Only a task still waiting in the queue is removed; one already being executed is not
            // affected.
            mNetworkQueue.remove(runnable);
            mNetworkQueue.notifyAll();
        }

    }
    public void removeAllTask() {
        synchronized (mNetworkQueue) {
            mNetworkQueue.clear();
        }
    }

}
