package com.garsanor.TwoDimensionalCode.util.ZXing.Scanning;

import android.os.AsyncTask;

/**
 * 在目前已支持的大多数平台中，执行<code>AsyncTask</code>都是相同的，下面是 AsyncTask兼容实现接口。标准安卓 AsyncTask实现
 * 参见{@link DefaultAsyncTaskExecInterface}
 * <p>
 * 例如，当定义一个新的类 <code>Foo</code>,其扩展了<code> AsyncTask&lt;Object, Void, Void&gt;</code>，这时需要
 * 有一个方法或逻辑使用 <code>Foo</code>去执行<code> AsyncTask</code>。
 * 
 */
public interface AsyncTaskExecInterface {
  
  /**
   * 使用一个或多个参数执行一个<code>AsyncTask</code>。
   */
  <T> void execute(AsyncTask<T,?,?> task, T... args);
  
}
