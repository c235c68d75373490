/*
 * Pairs a phone number with what calling it costs. A PhoneType says whether the service and the
 * call are free or paid, and the object also holds a cost label text plus per-call and per-minute
 * Amounts. newInstance fills all five fields through the setters in one step. The class is
 * Serializable.
 */
package com.ei.bo;

import com.ei.containers.Amount;

import java.io.Serializable;

public class EISpecialPhoneNumber implements Serializable{
	public PhoneType phoneType;
	public String phoneNumber, costLabel;
	public Amount costPerCall, costPerMinute;
	
	/**
	 * No argument is checked, so a null passed for any field is stored as null.
	 */
	public static EISpecialPhoneNumber newInstance(PhoneType phoneType, String phoneNumber, String costLabel, Amount costPerCall, Amount costPerMinute){
		EISpecialPhoneNumber object = new EISpecialPhoneNumber();
		object.setPhoneType(phoneType);
		object.setPhoneNumber(phoneNumber);
		object.setCostLabel(costLabel);
		object.setCostPerCall(costPerCall);
		object.setCostPerMinute(costPerMinute);
		return object;
	}

	public String getCostLabel() {
		return costLabel;
	}

	public Amount getCostPerCall() {
		return costPerCall;
	}

	public Amount getCostPerMinute() {
		return costPerMinute;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public PhoneType getPhoneType() {
		return phoneType;
	}

	public void setCostLabel(String costLabel) {
		this.costLabel = costLabel;
	}

	public void setCostPerCall(Amount costPerCall) {
		this.costPerCall = costPerCall;
	}

	public void setCostPerMinute(Amount costPerMinute) {
		this.costPerMinute = costPerMinute;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setPhoneType(PhoneType phoneType) {
		this.phoneType = phoneType;
	}

	/**
	 * Each name pairs the service charge with the call charge; there is no constant for a paid
	 * service with a free call.
	 */
	public enum PhoneType{
		FREE_SERVICE_FREE_CALL,
		FREE_SERVICE_PAID_CALL,
		PAID_SERVICE_PAID_CALL;
	}
}
