/*
 * Stand-in for StatLbsRegisterOption (com.tencent.stat.lbs): options given when a user is registered. The existing
 * LocationHandler only needs the type.
 */
package com.tencent.stat.lbs;

public class StatLbsRegisterOption {
}
