/*
 * Stand-in for Umeng's feedback SDK, which no package registry serves: how a reply is announced.
 */
package com.umeng.fb;

public enum NotificationType {
	NotificationBar
}
