/*
 * Wraps a libphonenumber number that is parsed against the country of the app locale, and offers
 * formatters that print it in national or international form. parse() tries each parser in the
 * static parsers list in order and returns the first PhoneNumber it gets. The default parser,
 * added in the static block, returns null for null input or for a string the library rejects. Each
 * formatter reads the wrapped phoneNumber field and returns null for any object that is not a
 * PhoneNumber. belongsToCurrentLocale() checks against the same locale country that parsing uses.
 */
package com.ei.containers;

import com.ei.EIApplication;
import com.ei.containers.common.Container;
import com.ei.containers.common.Formatter;
import com.ei.containers.common.Parser;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

public class PhoneNumber extends Container implements Serializable {

	/**
	 * List of parsers used in parse().
	 */
	public static ArrayList<Parser> parsers = new ArrayList<Parser>();
	
	
	/**
	 * Catches NumberParseException, so an unparsable string gives null instead of an exception.
	 */
	public static final Parser DEFAULT_PARSER = new Parser() {
		
		@Override
		public Container parse(String s) {
			if(s != null) {
				try {
				return new PhoneNumber(s);
				} catch (NumberParseException e) {
					return null;
				}
			}
			return null;
		}
	};
	
	static {
		parsers.add(DEFAULT_PARSER);
	}
	
	public static final Formatter LOCAL_FORMATTER = new Formatter() {
		
		@Override
		public String format(Object o, String... params) {
			if(o instanceof PhoneNumber) {
				return PhoneNumberUtil.getInstance().format(((PhoneNumber)o).phoneNumber, com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
			}
			return null;
		}
	};
	
	public static final Formatter LOCAL_FORMATTER_ONLY_NUMBER = new Formatter() {

		@Override
		public String format(Object o, String... params) {
			if(o instanceof PhoneNumber) {
				String localNumber = PhoneNumberUtil.getInstance().format(((PhoneNumber)o).phoneNumber, com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
				// Removes every non-digit, so a national form like "(555) 123-4567" becomes
				// "5551234567".
				return localNumber.replaceAll("[^\\d]", "");
			}
			return null;
		}
	};
	
	public static final Formatter INTERNATIONAL_FORMATTER = new Formatter() {

		@Override
		public String format(Object o, String... params) {
			if(o instanceof PhoneNumber) {
				return PhoneNumberUtil.getInstance().format(((PhoneNumber)o).phoneNumber, com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
			}
			return null;
		}
	};
	
	public static final Formatter INTERNATIONAL_FORMATTER_ONLY_NUMBER_PLUS_PREFIX = new Formatter() {
		
		@Override
		public String format(Object o, String... params) {
			if(o instanceof PhoneNumber) {
				String planeNumber = PhoneNumberUtil.getInstance().format(((PhoneNumber)o).phoneNumber, com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
				// Keeps only digits and the plus sign, so "+1 555-123-4567" becomes
				// "+15551234567".
				return planeNumber.replaceAll("[^\\d+]", "");
			}
			return null;
		}
	};
	
	public static final Formatter INTERNATIONAL_FORMATTER_ONLY_NUMBER_00_PREFIX = new Formatter() {
		
		@Override
		public String format(Object o, String... params) {
			if(o instanceof PhoneNumber) {
				String planeNumber = PhoneNumberUtil.getInstance().format(((PhoneNumber)o).phoneNumber, com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
				String number = planeNumber.replaceAll("[^\\d+]", "");
				// Swaps the plus sign for 00, so "+15551234567" becomes "0015551234567".
				return number.replace("+", "00");
			}
			return null;
		}
	};

	public Phonenumber.PhoneNumber phoneNumber;

	/**
	 * Returns null when no parser gives a PhoneNumber, and also when the list is empty.
	 */
	public static PhoneNumber parse(String s) {
		for(Parser p : parsers) {
			Container c = p.parse(s);
			if(c != null && c instanceof PhoneNumber) {
				return (PhoneNumber)c;
			}
		}
		return null;
	}
	
	private Locale getDefaultLocale() {
		return EIApplication.getLocale();
	}
	
	/**
	 * The locale's country is the default region, used to read a number written without a plus
	 * prefix. The constructor is private, so instances come only through the parsers.
	 */
	private PhoneNumber(String s) throws NumberParseException {
		this.phoneNumber = PhoneNumberUtil.getInstance().parse(s, getDefaultLocale().getCountry());
	}
	
	public boolean belongsToCurrentLocale() {
		return PhoneNumberUtil.getInstance().isValidNumberForRegion(phoneNumber, getDefaultLocale().getCountry());
	}
	
	public boolean isMobile() {
		PhoneNumberUtil.PhoneNumberType type = PhoneNumberUtil.getInstance().getNumberType(this.phoneNumber);
		// FIXED_LINE_OR_MOBILE also counts, so a number the library cannot classify as strictly
		// fixed or mobile is treated as mobile.
		return type.equals(PhoneNumberUtil.PhoneNumberType.MOBILE) || type.equals(PhoneNumberUtil.PhoneNumberType.FIXED_LINE_OR_MOBILE);
	}
	
	public boolean isValid() {
		return PhoneNumberUtil.getInstance().isValidNumber(this.phoneNumber);
	}
}
