/*
 * Holds fixed error-message texts for rejected arguments as static strings, and the private
 * constructor keeps the class from being instantiated.
 */
package com.rennevan.utils.messages;

public class IllegalArgumentMessages {

	private IllegalArgumentMessages(){};
	
	public static String NULL_ARGUMENT = "Argument cannot be null";
	public static String NO_WHERE_VALUE = "The query cannot be executed because no value was set for comparison";
	public static String NULL_ENCRYPTION_KEY = "encryption key was null";
	public static String ENCRYPTION_KEY_TOO_SMALL = "encryption key was less than 24 characters";
	/**
	 * Ends in a colon and space, ready for a scheme name to be appended.
	 */
	public static String UNSUPPORTED_ENCRYPTION_SCHEMA = "Encryption scheme not supported: ";

}
