/*
 * Adds to the core executors one single-thread executor kept for filling detail templates, created
 * with each AppExecutors instance and shared by whoever holds that instance.
 */
package com.e_i.presse;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The application's executors: those of the core bundle plus one single thread that fills the
 * detail templates, so templating never waits behind disk or paging work.
 */
public class AppExecutors extends com.e_i.presse.core.AppExecutors {

	@NonNull
	public final Executor templatingThread = Executors.newSingleThreadExecutor();

	@NonNull
	public Executor templatingThread() {
		return templatingThread;
	}
}
