package com.rennevan.utils.messages;

/**
 * Utility method for handling caught exceptions.
 *
 */
public class ExceptionHandler {
	
	/**
	 * Write exception stack trace to the system error stream.
	 * @param ex Exception that was caught.
	 */
	public static void PrintToErrorStream(Exception ex) {
		// A null argument throws NullPointerException here; any causes print after the main trace.
		ex.printStackTrace(System.err);
	}
}
