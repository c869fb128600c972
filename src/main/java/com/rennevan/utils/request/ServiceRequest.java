/*
 * Holds a request's caller, code and message as a mutable bean; each field stays null until its
 * setter runs, and setters take any value, null included, without checks.
 */
package com.rennevan.utils.request;

public class ServiceRequest {
	
	private String caller;
	private RequestCode code;
	private String message;
	
	public String getCaller() {
		return caller;
	}
	public RequestCode getCode() {
		return code;
	}
	public String getMessage() {
		return message;
	}
	public void setCaller(String newVal) {
		this.caller = newVal;
	}
	public void setCode(RequestCode newVal) {
		this.code = newVal;
	}
	public void setMessage(String newVal) {
		this.message = newVal;
	}

}
