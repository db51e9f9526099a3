/*
 * Bound Android service that runs named background update jobs one at a time. A client passes a
 * class name through the binder. The service loads that class, instantiates it if it implements
 * UpdateTask, and adds it both to a pending list and to a single-thread executor. Each job runs
 * isDoWork, then doWork if allowed, and removes itself from the list when finished, so a class
 * name can be queued again only after its previous job ends. The list also serves as the lock for
 * submit, remove and job cleanup.
 */
package com.calderix.tribe.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.calderix.tribe.TribeApplication;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 数据更新的service
 * 
 */
public class SynchronizeService extends Service {
	TribeApplication application;
	/**
	 * Jobs submitted and not yet finished, including the running one. It is both the duplicate
	 * check and the monitor for every change to the list.
	 */
	LinkedList<UpdateTaskThread> updateTaskTLinkedList = new LinkedList<UpdateTaskThread>();
	/**
	 * Job currently inside run, or null. run sets it without the lock and clears it under the
	 * lock.
	 */
	UpdateTaskThread currTask;
	ThreadPoolExecutor threadPoolExecutor;

	private final ISynchronizeService.Stub mBinder = new ISynchronizeService.Stub() {
		// Returns false when a job of the same class is still pending or running. Otherwise it
		// returns true, even when createTask fails to load or instantiate the class.
		public boolean submit(String clsStr) throws RemoteException {
			synchronized (updateTaskTLinkedList) {
				if (checkTask(clsStr) != null) {
					return false;
				}
				createTask(clsStr);
			}
			return true;
		}

		public boolean remove(String clsStr) throws RemoteException {
			synchronized (updateTaskTLinkedList) {
				UpdateTaskThread u = checkTask(clsStr);
				if (u != null) {
					// For the running job, shutdownNow interrupts it and returns the still-queued
					// jobs. These are resubmitted in the same order to a fresh single-thread pool.
					// The interrupted job stays in the list until its finally block removes it.
					if (u == currTask) {
						List<Runnable> runs = threadPoolExecutor
								.shutdownNow();
						threadPoolExecutor = (ThreadPoolExecutor) Executors
								.newFixedThreadPool(1);
						for (Runnable runnable : runs) {
							threadPoolExecutor.execute(runnable);
						}
					} else {
						updateTaskTLinkedList.remove(u);
						// queued, not yet running: taken out of the executor's queue too
						threadPoolExecutor.remove(u);
					}
				}
			}
			// Returns true whether or not a matching job was found.
			return true;
		}
	};

	boolean isRunning;

	Thread workThread;

	@Override
	public void onCreate() {
		this.isRunning = true;
		workThread = new Thread(workThread);
		workThread.setDaemon(false);
		application = (TribeApplication) getApplication();

		// 初始化线程池
		threadPoolExecutor = (ThreadPoolExecutor) Executors
				.newFixedThreadPool(1);
	}

	@Override
	public void onDestroy() {
		this.isRunning = false;
	}

	@Override
	public IBinder onBind(Intent intent) {

		return mBinder;
	}

	private UpdateTaskThread checkTask(String clsStr) {
		for (UpdateTaskThread t : updateTaskTLinkedList) {
			// Matches on the fully qualified class name of the job's UpdateTask, the same form
			// submit receives.
			if (t.updateTask.getClass().getName().equals(clsStr)) {
				return t;
			}
		}
		return null;
	}

	private void createTask(String clsStr) {
		UpdateTaskThread t = null;
		try {
			// Passing false defers static initialization until newInstance. newInstance needs an
			// accessible no-argument constructor.
			Class<?> cls = Class.forName(clsStr, false,
					SynchronizeService.class.getClassLoader());
			// A class that does not implement UpdateTask is skipped without error, leaving nothing
			// queued.
			if (UpdateTask.class.isAssignableFrom(cls)) {
				UpdateTask obj = cls.asSubclass(UpdateTask.class).newInstance();
				t = new UpdateTaskThread(obj);
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		if (t != null) {
			updateTaskTLinkedList.addLast(t);
			threadPoolExecutor.execute(t);
		}
	}

	class UpdateTaskThread implements Runnable {
		UpdateTask updateTask;

		public UpdateTaskThread(UpdateTask updateTask) {
			this.updateTask = updateTask;
		}

		@Override
		public void run() {
			try {
				currTask = this;
				if (updateTask.isDoWork(application)) {
					updateTask.doWork();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Cleanup runs even when isDoWork or doWork throws, so a failed job does not block
				// later submissions of its class.
				synchronized (updateTaskTLinkedList) {
					currTask = null;
					updateTaskTLinkedList.remove(this);
				}
			}
		}
	}
}
