/*
 * Holds one history entry, filled field by field through setters from the service's answer. Some
 * fields have a getter and the rest are only stored.
 */
package com.aldarix.telebit.bo;

/**
 * One history entry as the service sends it; every value is text as received.
 */
public class TransactionHistory {
	String apiVendor;
	String msg;
	String apiId;
	String transactionId;
	String destination;
	/**
	 * Kept as text. getIncomingAmount turns it into a BigDecimal for pending credits, so a value
	 * that is not a number fails there.
	 */
	String amount;
	String type;
	String time;
	String confirmations;
	String firstName;
	/**
	 * Compared with TransactionHistoryAdapter.CREDIT when incoming amounts are summed.
	 */
	String ledger;
	/**
	 * The value "pending", together with a credit ledger, makes the entry's amount count as
	 * incoming.
	 */
	String status;
	String typeName;
	String url;

	public void setApiVendor(String apiVendor) {
		this.apiVendor = apiVendor;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public void setApiId(String apiId) {
		this.apiId = apiId;
	}
	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}
	public String getDestination() {
		return destination;
	}
	public void setDestination(String destination) {
		this.destination = destination;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setConfirmations(String confirmations) {
		this.confirmations = confirmations;
	}
	public String getFirstName() {
		return firstName;
	}
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	public String getLedger() {
		return ledger;
	}
	public void setLedger(String ledger) {
		this.ledger = ledger;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
