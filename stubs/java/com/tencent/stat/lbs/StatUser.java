/*
 * Stand-in for StatUser (com.tencent.stat.lbs): the user a client is registered for. The existing
 * LocationHandler only needs the type.
 */
package com.tencent.stat.lbs;

public class StatUser {
}
