/*
 * Holds the user's stored preferences, filled through setters from the service's answer. The user
 * id, the seen times and the last name can be set but have no getter here.
 */
package com.aldarix.telebit.bo;

/**
 * The user's preferences as the service keeps them; every value is text as received.
 */
public class UserPreference {
	String userId;
	/**
	 * Stored as received. Nothing in this class checks that it is a valid address.
	 */
	String forwardAddress;
	/**
	 * The threshold is kept as text and never parsed in this class. A caller comparing it with an
	 * amount must convert it first.
	 */
	String threashold;
	String fiat;
	String alias;
	String lastSeen;
	String firstSeen;
	String userName;
	String firstName;
	String lastName;

	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getForwardAddress() {
		return forwardAddress;
	}
	public void setForwardAddress(String forwardAddress) {
		this.forwardAddress = forwardAddress;
	}
	public String getThreashold() {
		return threashold;
	}
	public void setThreashold(String threashold) {
		this.threashold = threashold;
	}
	public String getFiat() {
		return fiat;
	}
	public void setFiat(String fiat) {
		this.fiat = fiat;
	}
	public String getAlias() {
		return alias;
	}
	public void setAlias(String alias) {
		this.alias = alias;
	}
	public void setLastSeen(String lastSeen) {
		this.lastSeen = lastSeen;
	}
	public void setFirstSeen(String firstSeen) {
		this.firstSeen = firstSeen;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getFirstName() {
		return firstName;
	}
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
}
