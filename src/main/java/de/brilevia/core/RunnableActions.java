/*
 * Runs work units on AsyncTask's thread pool and hands each outcome back on the UI thread.
 * BaseActionAsync.run stores the completion callback, wraps the action in a
 * RunnableActionAsyncTask and executes it with the input. In the background, each action's
 * two-argument run gets a main-looper Handler, and any exception is caught into an AsyncResult.
 * onPostExecute then passes each result to that action's getCompleted() callback. cancel stops the
 * task and drops the callback.
 */
package de.brilevia.core;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class RunnableActions {
	/**
	 * The Handler lets the work post back to the main looper; a thrown exception ends up in the
	 * result rather than propagating.
	 */
	public static interface RunnableAction<Tin, Tout> {
		Tout run(Handler handler, Tin input) throws Exception;
	}

	public static interface Testing<Tin, Tout> {
		void run();
	}

	/**
	 * Params and actions are paired by index: action i receives params[i], and its result lands at
	 * index i.
	 */
	public static class RunnableActionAsyncTask<Tin, Tout> extends AsyncTask<Tin, Void, F.AsyncResult<Tout>[]> {
		RunnableActionAsync[] actionAsync;
		Handler handler;
		public RunnableActionAsyncTask(RunnableActionAsync... actionAsync){
			this.actionAsync = actionAsync;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Set before doInBackground starts, so every action receives a Handler bound to the
			// main thread, whatever thread it runs on.
			handler = new Handler(Looper.getMainLooper());
		}
		
		@Override
		protected F.AsyncResult<Tout>[] doInBackground(Tin... params) {
			List<F.AsyncResult<Tout>> resultList = new ArrayList<F.AsyncResult<Tout>>();
			// If the counts differ, no action runs and an empty array is returned; onPostExecute
			// then sees a length mismatch and calls no callback. For example, 2 actions and 1
			// param give an empty array.
			if(params.length == actionAsync.length){
				for(int i = 0;i<params.length;i++){
					F.AsyncResult<Tout> result = new F.AsyncResult<>();
					result.Input = params[i];
					try
					{
						result.Data = (Tout)actionAsync[i].run(handler,params[i]);
					}
					catch(Exception e){
						// The exception is kept next to Input so the callback can tell which input
						// failed; Data stays null.
						result.Exception = e;
						e.printStackTrace();
					}
					resultList.add(result);
				}
			}
			return resultList.toArray(new F.AsyncResult[0]);
		}
		
		@Override
		protected void onPostExecute(F.AsyncResult<Tout>[] result) {
			if(result.length == actionAsync.length){
				for(int i = 0;i<actionAsync.length;i++){
					// When cancelled, the callback is cleared instead of invoked.
					if(isCancelled()){
						actionAsync[i].setCompleted(null);
					}
					else if(actionAsync[i].getCompleted() != null)
						actionAsync[i].getCompleted().perform(result[i]);
				}
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * getCompleted and setCompleted let the task read and clear the callback that run stores.
	 */
	public static interface RunnableActionAsync<Tin,Tout> extends RunnableAction<Tin,Tout> {
		void run(Tin input,F.Action<F.AsyncResult<Tout>> completed);
		F.Action<F.AsyncResult<Tout>> getCompleted();
		void setCompleted(F.Action<F.AsyncResult<Tout>> completed);
	}
	
	public static abstract class BaseActionAsync<Tin,Tout> implements RunnableActionAsync<Tin,Tout> {
		F.Action<F.AsyncResult<Tout>> completed;
		RunnableActionAsyncTask asyncTask;
		public BaseActionAsync(){ 
		}
		@Override
		public void run(Tin input, F.Action<F.AsyncResult<Tout>> completed) {
			this.completed = completed;
			// Each call creates a new task and overwrites the previous reference, so cancel only
			// reaches the latest one.
			asyncTask = new RunnableActionAsyncTask<>(this);
			asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,input);
		}
		@Override
		public F.Action<F.AsyncResult<Tout>> getCompleted(){return completed;}
		@Override
		public void setCompleted(F.Action<F.AsyncResult<Tout>> completed){this.completed = completed;}
		public void cancel(boolean mayInterruptIfRunning){
			if(asyncTask != null)
				asyncTask.cancel(mayInterruptIfRunning);
			// With the callback cleared, onPostExecute finds getCompleted() null and calls
			// nothing.
			this.completed = null;
		}
	}
}
