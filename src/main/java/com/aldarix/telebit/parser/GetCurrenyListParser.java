/*
 * Builds Currency objects from a currency-list response, each with code, price, last change, name
 * and a display sign. It returns them as a list in the result. The same objects are also keyed by
 * fiat code in a map, which is handed to CurrencyDetail.setCurrencyHashMap.
 */
package com.aldarix.telebit.parser;

import com.aldarix.telebit.appdev360.baseutils.L;
import com.aldarix.telebit.bo.Currency;
import com.aldarix.telebit.httputils.TaskResult;
import com.aldarix.telebit.utils.CurrencyDetail;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetCurrenyListParser extends SimpleBaseParser {

	@Override
	public TaskResult parse(String inputJsonString) {
		TaskResult result = super.parse(inputJsonString);
		try {
			if (result.code == UNAUTHORIZED_ACCESS)
				return result;
			if (result.isSuccess()) {
				if (result.isSuccess()) {
					JSONObject object = new JSONObject(inputJsonString);
					ArrayList<Currency> currencyList = new ArrayList<Currency>();
					 // Keyed by fiat code: when codes repeat, the list keeps every entry and the
					 // map keeps the last.
					 HashMap<String, Currency> currencyHashMap = new HashMap<String, Currency>();
					JSONArray resultArray = object.optJSONArray("result");
					for (int i = 0; i < resultArray.length(); i++) {
						JSONObject keyObject = resultArray.optJSONObject(i);
						String fiatCode = keyObject.optString("fiat");
						String price = keyObject.optString("price");
						String lastChange = keyObject.optString("lastChange");
						String name = keyObject.optString("name");
						String hex = keyObject.optString("hex");
						String nonHex = keyObject.optString("non_hex");
						
						Currency currency = new Currency();
						currency.setFiatCode(fiatCode);
						currency.setPrice(price);
						currency.setLastChange(lastChange);
						currency.setCurrencyName(name);
						
						L.d("CURRENCY", " name "+" "+name);
						String currencySymbole = "";
						// A non-empty "hex" wins; otherwise the "non_hex" text is used as the sign
						// unchanged.
						if(hex!=null && !hex.isEmpty()) {
							L.d("CURRENCY", " symbole before "+hex);
							currencySymbole = hexToString(hex);
							L.d("CURRENCY", " smybole after "+currencySymbole);
						}else {
							currencySymbole = nonHex;
							L.d("CURRENCY", " symbole sign "+currencySymbole);
						}
						
						currency.setCurrencySign(currencySymbole);
						currencyHashMap.put(fiatCode, currency);
						currencyList.add(currency);
					}
					// The map is passed on only after the whole loop and only when non-empty. An
					// empty response or an exception midway therefore leaves CurrencyDetail's map
					// untouched.
					if(currencyHashMap.size()>0) {
						CurrencyDetail.setCurrencyHashMap(currencyHashMap);
					}
					result.message = "Got currencies ";
					result.setData(currencyList);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.success(false);
			L.e("GetCurrenyListParser exception", e.toString());
			result.message = ERROR_MESSAGE;
		}
		return result;
	}
	
	/**
	 * Reads hex as one Unicode code point, for example "41" to 65 to "A". Code points above FFFF
	 * give a two-char surrogate pair. Bad hex throws NumberFormatException, and values above
	 * 10FFFF make toChars throw IllegalArgumentException; either fails the whole parse.
	 */
	private String hexToString(String hex){
		int i = Integer.parseInt(hex, 16);
		return new String(Character.toChars(i));  
	}
}
