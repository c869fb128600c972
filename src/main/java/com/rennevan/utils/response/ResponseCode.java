/*
 * Example pairs SUCCESS with status true, FAILURE with a stack trace.
 */
package com.rennevan.utils.response;

/**
 * The outcome a ServiceResponse reports.
 */
public enum ResponseCode {
	SUCCESS, FAILURE
}
