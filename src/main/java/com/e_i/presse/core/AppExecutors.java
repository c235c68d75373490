/*
 * Supplies three shared executors: one background thread for disk work, an executor that runs
 * tasks on the Android main looper, and a fixed pool of three threads for paging. The no-argument
 * constructor builds these defaults, and the other constructor accepts any executors.
 * isDiskIOThread checks the calling thread against the last thread the disk factory created.
 */
package com.e_i.presse.core;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class AppExecutors {

	@NonNull
	public final Executor diskIO;

	@NonNull
	public final Executor mainThread;

	@NonNull
	public final Executor pagingThread;

	public AppExecutors() {
		// The disk executor is single-threaded, so the factory normally makes one thread, which is
		// the one currentDiskIOThread records.
		this(Executors.newSingleThreadExecutor(new DiskIOThreadFactory()), new MainThreadExecutor(), Executors.newFixedThreadPool(3));
	}

	@NonNull
	public Executor diskIO() {
		return diskIO;
	}

	public boolean isDiskIOThread() {
		// Returns false until the disk executor has created its thread, because the single-thread
		// executor creates it only when the first task is submitted.
		return DiskIOThreadFactory.currentDiskIOThread != null && Thread.currentThread() == DiskIOThreadFactory.currentDiskIOThread;
	}

	public boolean isMainThread() {
		return Thread.currentThread() == Looper.getMainLooper().getThread();
	}

	@NonNull
	public Executor mainThread() {
		return mainThread;
	}

	@NonNull
	public Executor pagingThread() {
		return pagingThread;
	}

	public AppExecutors(@NonNull Executor diskIO, @NonNull Executor mainThread, @NonNull Executor pagingThread) {
		this.diskIO = diskIO;
		this.mainThread = mainThread;
		this.pagingThread = pagingThread;
	}

	public static class DiskIOThreadFactory implements ThreadFactory {

		public static int threadTag = 1;

		/**
		 * Static and overwritten by every newThread call, so it holds only the most recently
		 * created thread.
		 */
		public static Thread currentDiskIOThread;

		private DiskIOThreadFactory() {
		}

		@Override
		public Thread newThread(@NonNull Runnable runnable) {
			final Thread thread = new Thread(runnable);
			thread.setName("DiskIO" + threadTag);
			// Thread.MAX_PRIORITY is 10, so this sets priority 5, the same as
			// Thread.NORM_PRIORITY.
			thread.setPriority(Thread.MAX_PRIORITY / 2);
			currentDiskIOThread = thread;
			return thread;
		}
	}

	public static class MainThreadExecutor implements Executor {

		@NonNull
		public Handler mainThreadHandler = new Handler(Looper.getMainLooper());

		private MainThreadExecutor() {
		}

		@Override
		public void execute(@NonNull Runnable runnable) {
			// Handler.post always queues the task, so it runs later even when execute is called
			// from the main thread.
			mainThreadHandler.post(runnable);
		}
	}
}
