/*
 * Holds a payment card's display name, masked number and expiration as plain strings, filled from
 * a JSON object by fromJson.
 */
package com.jalsania.android.core.models;

import org.json.JSONObject;

public class BillingInfo {
	
	private static final String KEY_CARD_NAME = "cardName";
	private static final String KEY_MASKED_CARD_NUMBER = "maskedCardNumber";
	private static final String KEY_CARD_EXPIRATION = "cardExpiration";
	
	private String cardName;
	private String maskedCardNumber;
	private String cardExpiration;
	
	/**
	 * Each optString call falls back to an empty string when its key is missing, so fields set
	 * here are not null, though the setters can still store null later.
	 */
	public static BillingInfo fromJson(JSONObject obj) {
		
		BillingInfo temp = new BillingInfo();
		
		temp.setCardName(obj.optString(KEY_CARD_NAME));
		temp.setMaskedCardNumber(obj.optString(KEY_MASKED_CARD_NUMBER));
		temp.setCardExpiration(obj.optString(KEY_CARD_EXPIRATION));
		
		return temp;
	}

	public String getCardName() {
		return cardName;
	}

	public void setCardName(String cardName) {
		this.cardName = cardName;
	}

	public String getMaskedCardNumber() {
		return maskedCardNumber;
	}

	public void setMaskedCardNumber(String maskedCardNumber) {
		this.maskedCardNumber = maskedCardNumber;
	}

	public String getCardExpiration() {
		return cardExpiration;
	}

	public void setCardExpiration(String cardExpiration) {
		this.cardExpiration = cardExpiration;
	}
}
