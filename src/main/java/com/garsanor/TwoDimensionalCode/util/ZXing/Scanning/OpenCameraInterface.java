package com.garsanor.TwoDimensionalCode.util.ZXing.Scanning;

import android.hardware.Camera;

/**
 * 打开摄像头的接口。
 */
public interface OpenCameraInterface {

  /**
   * 打开第一个后置摄像头(如果存在的话)。
   * 返回空时，没有后置摄像头是可用的。
   */
  Camera open();

}
