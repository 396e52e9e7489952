// Stands in for the missing PlatformSupportManager: base of AsyncTaskExecManager that holds the
// interface type and the default implementation, and hands the default back from build().
package com.garsanor.TwoDimensionalCode.util.ZXing.Scanning;

/**
 * 持有一个接口类型和它的默认实现，build() 返回默认实现。
 */
public abstract class PlatformSupportManager<T> {

  private final Class<T> managedInterface;
  private final T defaultImplementation;

  protected PlatformSupportManager(Class<T> managedInterface, T defaultImplementation) {
    this.managedInterface = managedInterface;
    this.defaultImplementation = defaultImplementation;
  }

  public T build() {
    return defaultImplementation;
  }

}
