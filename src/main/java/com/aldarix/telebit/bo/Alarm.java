/*
 * Holds one alarm as five plain strings (id, fiat, alarmPrice, priceAtSet and issued), each read
 * and written through its own getter and setter, with no parsing, defaults or checks; unset fields
 * stay null.
 */
package com.aldarix.telebit.bo;

public class Alarm {
	String id;
	String fiat;
	
	String alarmPrice;

	String priceAtSet;
	String issued;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getFiat() {
		return fiat;
	}
	public void setFiat(String fiat) {
		this.fiat = fiat;
	}
	public String getAlarmPrice() {
		return alarmPrice;
	}
	public void setAlarmPrice(String alarmPrice) {
		this.alarmPrice = alarmPrice;
	}
	public String getPriceAtSet() {
		return priceAtSet;
	}
	public void setPriceAtSet(String priceAtSet) {
		this.priceAtSet = priceAtSet;
	}
	public String getIssued() {
		return issued;
	}
	public void setIssued(String issued) {
		this.issued = issued;
	}
	
	
	
}
