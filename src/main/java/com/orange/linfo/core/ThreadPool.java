/*
 * Wraps a fixed-size ExecutorService and keeps its size so that restart can rebuild it.
 */
package com.orange.linfo.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 固定线程数的工作池。execute 只排队，不等待；stop 停止全部任务；restart 丢弃正在运行和排队的
 * 任务，之后继续接受新任务。
 */
public class ThreadPool {
	private final int size;
	private ExecutorService pool;

	public ThreadPool(int size) {
		this.size = size;
		pool = Executors.newFixedThreadPool(size);
	}

	public synchronized void execute(Runnable task) {
		pool.execute(task);
	}

	public synchronized void stop() {
		pool.shutdownNow();
	}

	public synchronized void restart() {
		// shutdownNow interrupts running tasks and drops queued ones; the new pool is needed
		// because a shut-down pool, as after stop, rejects execute with
		// RejectedExecutionException.
		pool.shutdownNow();
		pool = Executors.newFixedThreadPool(size);
	}
}
