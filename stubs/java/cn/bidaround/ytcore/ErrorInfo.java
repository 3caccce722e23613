/*
 * Stand-in for the YouTui share SDK's ErrorInfo, written for this project: the share listener's
 * parameter; the app reads nothing from it.
 */
package cn.bidaround.ytcore;

public class ErrorInfo {
}
