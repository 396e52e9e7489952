/*
 * Hands PlatformSupportManager the AsyncTaskExecInterface type and a DefaultAsyncTaskExecInterface
 * instance as its two constructor arguments.
 */
package com.garsanor.TwoDimensionalCode.util.ZXing.Scanning;

/**
 * 持有一个接口实例并用来执行 <code>AsyncTask</code>不同的实施 
 */
public final class AsyncTaskExecManager extends PlatformSupportManager<AsyncTaskExecInterface> {

  public AsyncTaskExecManager() {
    super(AsyncTaskExecInterface.class, new DefaultAsyncTaskExecInterface());
  }
  
}
