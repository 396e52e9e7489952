/*
 * Implements OpenCameraInterface through Camera.open(), which returns null when the device has no
 * back-facing camera.
 */
package com.garsanor.TwoDimensionalCode.util.ZXing.Scanning;

import android.hardware.Camera;

/**
 * 使用 Camera.open() 打开默认摄像头。
 * 
 */
final class DefaultOpenCameraInterface implements OpenCameraInterface {

  @Override
  public Camera open() {
    return Camera.open();
  }

}
