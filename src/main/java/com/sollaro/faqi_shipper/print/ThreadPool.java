package com.sollaro.faqi_shipper.print;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 打印用的后台线程：连接打印机、打印任务和发送数据都在这里排队执行，
 * 一个线程依次执行，先连上再打印，面单的数据也不会交错。
 */
public class ThreadPool {

    private static ThreadPool threadPool;
    private final ExecutorService mExecutor;

    private ThreadPool() {
        mExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "print-thread");
                // 后台线程不阻止进程退出
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public static synchronized ThreadPool getInstantiation() {
        if (threadPool == null) {
            threadPool = new ThreadPool();
        }
        return threadPool;
    }

    /**
     * 添加任务，按添加的顺序执行
     */
    public void addTask(Runnable runnable) {
        mExecutor.execute(runnable);
    }
}
