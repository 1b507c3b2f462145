/*
 * Stand-in for the mToken security plug-in's log switch (com.talbevel.security.plugin.util).
 */
package com.talbevel.security.plugin.util;

public class LogUtil {

	public static boolean debug = false;

	public static void setDebug(boolean enabled) {
		debug = enabled;
	}
}
