/*
 * Names the four operations a request carries; Example sends SEARCH.
 */
package com.rennevan.utils.request;

/**
 * The operation a ServiceRequest asks for: the four that both LDAP gateways offer.
 */
public enum RequestCode {
	ADD, MODIFY, DELETE, SEARCH
}
