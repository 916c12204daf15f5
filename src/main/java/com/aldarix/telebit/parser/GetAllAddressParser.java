/*
 * Builds a list of Wallet objects, each with an address and creation date, from the "result" array
 * and reports how many were read.
 */
package com.aldarix.telebit.parser;

import com.aldarix.telebit.appdev360.baseutils.L;
import com.aldarix.telebit.bo.Wallet;
import com.aldarix.telebit.httputils.TaskResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAllAddressParser extends SimpleBaseParser {

	@Override
	public TaskResult parse(String inputJsonString) {
		TaskResult result = super.parse(inputJsonString);
		try {
			if(result.code == UNAUTHORIZED_ACCESS)
				return result;
			if(result.isSuccess()) {
				if(result.isSuccess()) {
					JSONObject object = new JSONObject(inputJsonString);
					ArrayList<Wallet>walletList = new ArrayList<Wallet>();
					JSONArray resultArray = object.optJSONArray("result");
					// A missing "result" array makes length() throw; the catch turns that into a
					// failure with ERROR_MESSAGE.
					for (int i = 0; i < resultArray.length(); i++) {
						JSONObject keyObject = resultArray.optJSONObject(i);
						String walletId = keyObject.optString("wallet");
						String crateDate = keyObject.optString("createDate");
						Wallet wallet = new Wallet();
						wallet.setWalletAddress(walletId);
						wallet.setCreateDate(crateDate);
						walletList.add(wallet);
					}
					// The count comes from the list, so an empty array gives "0 wallets received"
					// and still succeeds.
					result.message = walletList.size()+" wallets received";
					result.setData(walletList);

				} 
			}
		} catch(Exception e) {
			e.printStackTrace();
			result.success(false);
			L.e("GetAllAddressParser exception", e.toString());
			result.message = ERROR_MESSAGE;
		}
		return result;		
	}
}
