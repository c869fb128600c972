/*
 * Holds a response's caller, code, message, status flag and stack-trace text as a mutable bean,
 * with setters that store values unchecked and object fields null until set.
 */
package com.rennevan.utils.response;

public class ServiceResponse {
	
	private String caller;
	private ResponseCode code;
	private String message;
	/**
	 * Defaults to false until setStatus is called; its getter is isStatus, the boolean bean
	 * naming.
	 */
	private boolean status;
	/**
	 * Kept as text rather than an exception object.
	 */
	private String stackTrace;
	
	public String getCaller() {
		return caller;
	}

	public ResponseCode getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
	
	public boolean isStatus() {
		return status;
	}

	public void setCaller(String newVal) {
		this.caller = newVal;
	}
	
	public void setCode(ResponseCode newVal) {
		this.code = newVal;
	}
	
	public void setMessage(String newVal) {
		this.message = newVal;
	}
	
	public void setStatus(boolean newVal) {
		this.status = newVal;
	}

	public String getStackTrace() {
		return stackTrace;
	}

	public void setStackTrace(String msg) {
		this.stackTrace = msg;
	}

}
