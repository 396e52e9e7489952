package com.renrenix.crm;

/**
 * A convenient access to all application BRs.
 */
public class BR {
  /**
   * Id 0 stands for all bindable properties when reporting changes.
   */
  public static final int _all = 0;
}
