package com.aldarix.telebit.bo;

/**
 * One wallet address of the user with its creation date.
 */
public class Wallet {
	/**
	 * Both stay null until their setters run.
	 */
	String walletAddress;
	String createDate;

	public void setWalletAddress(String walletAddress) {
		this.walletAddress = walletAddress;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
}
