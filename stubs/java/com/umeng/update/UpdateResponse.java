/*
 * Stand-in for Umeng update's UpdateResponse (com.umeng.update): the update found by a check;
 * none is ever found here.
 */
package com.umeng.update;

public class UpdateResponse {
}
