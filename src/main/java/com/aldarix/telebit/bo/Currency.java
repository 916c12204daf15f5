package com.aldarix.telebit.bo;

/**
 * Plain holder for one fiat currency entry; price and lastChange are kept as text, so any number
 * format is taken as given and a caller that does arithmetic must parse it itself.
 */
public class Currency {
	
	String currencySign;
	String currencyName;
	String fiatCode;
	String price;
	String lastChange;

/**
 * Accessors only store and return the field; nothing here checks for null or for a recognised
 * code.
 */
public String getCurrencySign() {
		return currencySign;
	}
	public void setCurrencySign(String currencySign) {
		this.currencySign = currencySign;
	}
	public String getCurrencyName() {
		return currencyName;
	}
	public void setCurrencyName(String currencyName) {
		this.currencyName = currencyName;
	}
	
	
	/**
	 * @return the fiatCode
	 */
	public String getFiatCode() {
		return fiatCode;
	}
	/**
	 * @param fiatCode the fiatCode to set
	 */
	public void setFiatCode(String fiatCode) {
		this.fiatCode = fiatCode;
	}
	/**
	 * @return the price
	 */
	public String getPrice() {
		return price;
	}
	/**
	 * @param price the price to set
	 */
	public void setPrice(String price) {
		this.price = price;
	}
	/**
	 * @return the lastChange
	 */
	public String getLastChange() {
		return lastChange;
	}
	/**
	 * @param lastChange the lastChange to set
	 */
	public void setLastChange(String lastChange) {
		this.lastChange = lastChange;
	}
	
	
}
