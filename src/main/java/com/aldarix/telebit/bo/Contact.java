package com.aldarix.telebit.bo;

/**
 * A phone-book contact that the service knows as a user.
 */
public class Contact {
	String firstName;
	String lastName;
	String phone;

	public String getFirstName() {
		return firstName;
	}
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	public String getLastName() {
		return lastName;
	}
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
	/**
	 * Held as text, so a leading plus or leading zeros stay as given.
	 */
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
}
