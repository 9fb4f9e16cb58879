/*
 * Prints a tagged message to standard output, tag in brackets.
 */
package com.dralatec.pub;

public final class Logger {

	public static void log(String tag, String message) {
		System.out.println("[" + tag + "]\t\t" + message);
	}

}
