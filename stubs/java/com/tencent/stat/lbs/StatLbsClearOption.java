/*
 * Stand-in for StatLbsClearOption (com.tencent.stat.lbs): options of a cache clear. The existing
 * LocationHandler only needs the type.
 */
package com.tencent.stat.lbs;

public class StatLbsClearOption {
}
