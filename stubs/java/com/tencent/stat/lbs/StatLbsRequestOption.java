/*
 * Stand-in for StatLbsRequestOption (com.tencent.stat.lbs): options of a location request. The existing
 * LocationHandler only needs the type.
 */
package com.tencent.stat.lbs;

public class StatLbsRequestOption {
}
