/*
 * Stand-in for UMeng update's UpdateResponse, written for this project: the stand-in agent never
 * finds an update, so this carries nothing.
 */
package com.umeng.update;

public class UpdateResponse {
}
