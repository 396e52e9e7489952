// Stands in for the missing DefaultAsyncTaskExecInterface: the standard way of running an AsyncTask
// (on the thread-pool executor), used by AsyncTaskExecManager.
package com.garsanor.TwoDimensionalCode.util.ZXing.Scanning;

import android.os.AsyncTask;

/**
 * 标准安卓 AsyncTask 执行实现。
 */
public final class DefaultAsyncTaskExecInterface implements AsyncTaskExecInterface {

  @Override
  public <T> void execute(AsyncTask<T,?,?> task, T... args) {
    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, args);
  }

}
