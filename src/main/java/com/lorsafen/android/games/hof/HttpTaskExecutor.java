/*
 * Runs HTTP requests in the background on a two-thread pool and tracks them until their results
 * are delivered. Both createRequest overloads build a ByteArrayHttpRequest that shares one
 * CookieStore, queue its runner and append it to tasks. removeFinishedTasks later notifies the
 * listeners of started requests and drops those along with cancelled ones. perform cancels every
 * tracked request and then shuts the pool down, so the executor rejects any request submitted
 * after it.
 */
package com.lorsafen.android.games.hof;

import android.util.Log;

import com.lorsafen.android.games.multipart.RequestFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class HttpTaskExecutor implements Action, RequestFactory
{
	public HttpTaskExecutor()
	{
		// only up to 2 tasks are executed at a time
		int corePoolSize = 2;
		int maximumPoolSize = 2;
		// The queue is unbounded, so the pool never grows past its two core threads and the
		// keep-alive time has no effect.
		long keepAliveTime = 0;
		
		executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, TimeUnit.MILLISECONDS,
			new LinkedBlockingQueue());
		
		
		tasks = new ArrayList(15);
		
		cookieStore = new CookieStore();
	}
	
	private ThreadPoolExecutor executor;
	
	private ArrayList tasks;
	
	private CookieStore cookieStore;
	
	@Override
	public final Cancellable createRequest(String url, int requestId, ResultListener callback)
	{
		ByteArrayHttpRequest request = new ByteArrayHttpRequest(
			cookieStore, url, requestId, callback);
			
		executor.execute(request.getRunner());
		
		tasks.add(request);
		
		return request;
	}

	@Override
	public final Cancellable createRequest(String url, List params, ResultListener callback)
	{
		ByteArrayHttpRequest request = new ByteArrayHttpRequest(
			cookieStore, url, params, callback);
		
		executor.execute(request.getRunner());
			
		tasks.add(request);
			
		return request;
	}

	@Override
	public final void perform()
	{
		int len = tasks.size();
		
		for (int i = 0; i < len; i++)
		{
			HttpRequest request = (HttpRequest) tasks.get(i);
			
			request.cancel();
		}
		
		// shutdown thread pool executor and wait for tasks to stop
		executor.shutdown();
		
		try
		{
			// Waits at most 10 seconds for running requests to stop; on timeout it only logs and
			// returns.
			if (!executor.awaitTermination(10000, TimeUnit.MILLISECONDS))
			{
				Log.e("Async HTTP", "Tasks executor is not finished in specified timeout during service termination");
			}
		}
		catch (InterruptedException e)
		{
			// restore interrupt status
		    Thread.currentThread().interrupt();

			Log.e("Async HTTP", "Thread interrupted while awaiting termination", e);
		}
	}
	
	/**
	 * Clean wait queue from finished requests. Finished requests must be removed.
	 */
	final void removeFinishedTasks()
	{
		int index = 0;
		
		// Size is re-read on each pass because a removal shifts later items left, so index
		// advances only when the current item stays.
		while (index < tasks.size())
		{
			HttpRequest request = (HttpRequest) tasks.get(index);
				
			if (request.isStarted())
			{
				request.notifyListener();
				tasks.remove(index);
			}
			else if (request.isCancelled())
			{
				tasks.remove(index);
			}
			else
			{
				// just increase index if none of actions performed
				index++;
			}
		}
	}
}
