/*
 * Gson deserializer that turns one JSON object into a UserDataDto, reading each known key only
 * when ParserUtils reports it present and non-null and otherwise falling back to 0, null, false or
 * Title.M. The flat key set is split in two: form mode, terms text and terms acceptance go
 * straight into the DTO, while the identity and profile keys feed a User with a nested Profile.
 * That User is built only when both username and email are non-empty; otherwise the DTO still
 * carries the other three values with a null user.
 */
package com.e_i.presse.webservice.user;

import com.e_i.presse.businessmodel.Profile;
import com.e_i.presse.businessmodel.User;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.webservice.ParserUtils;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Date;

public class UserDataDtoDeserializer implements JsonDeserializer<UserDataDto> {

	/**
	 * JSON key names read by deserialize; renaming one makes that field silently fall back to its
	 * default instead of failing.
	 */
	public static final String FORM_MODE_KEY = "formMode";

	public static final String CGU_KEY = "cgu";

	public static final String HAS_VALIDATED_CGU_KEY = "hasValidatedCGU";

	public static final String USERNAME_KEY = "username";

	public static final String EMAIL_KEY = "email";

	public static final String ZIPCODE_KEY = "zipcode";

	public static final String TOWN_NAME_KEY = "townName";

	public static final String TOWN_KEY_KEY = "townKey";

	public static final String LAST_NAME_KEY = "lastName";

	public static final String FIRST_NAME_KEY = "firstName";

	public static final String PHONE_NUMBER_KEY = "phoneNumber";

	public static final String ADDRESS_KEY = "address";

	public static final String COUNTRY_KEY = "country";

	public static final String HAS_AUTHORIZED_EMAILING_KEY = "hasAuthorizedWebsiteEmailing";

	public static final String HAS_AUTHORIZED_PARTNERS_EMAILING_KEY = "hasAuthorizedPartnersEmailing";

	public static final String BIRTHDAY_KEY = "birthday";

	public static final String TITLE_KEY = "title";

	public static final String TIERS_KEY = "tiers";

	@Override
	public UserDataDto deserialize(JsonElement json, Type typeOfT,
								   JsonDeserializationContext context)
			throws JsonParseException {

		// Stays null, and is returned as such, when the element is missing, JSON null or not an
		// object such as an array or a primitive.
		UserDataDto user = null;

		if (json != null && !json.isJsonNull() && json.isJsonObject()) {
			JsonObject object = json.getAsJsonObject();

			int formMode;
			String cgu;
			boolean hasValidatedCGU;

			String username;
			String email;
			String zipCode;
			String town;
			String townKey;
			String lastName;
			String firstName;
			String phoneNumber;
			String address;
			int country;
			boolean hasAuthorizedWebsiteEmailing;
			boolean hasAuthorizedPartnersEmailing;
			Date birthday;
			Profile.Title title;
			boolean tiers;

			// A key that is present with a value of the wrong JSON type, such as an object where a
			// number is expected, makes the Gson getter throw, and that exception leaves
			// deserialize.
			if (ParserUtils.checkPresenceAndNotNullValue(object, FORM_MODE_KEY))
				formMode = object.get(FORM_MODE_KEY).getAsInt();
			else
				formMode = 0;

			if (ParserUtils.checkPresenceAndNotNullValue(object, CGU_KEY))
				cgu = object.get(CGU_KEY).getAsString();
			else
				cgu = null;

			if (ParserUtils.checkPresenceAndNotNullValue(object,
														 HAS_VALIDATED_CGU_KEY))
				hasValidatedCGU = object.get(HAS_VALIDATED_CGU_KEY).getAsBoolean();
			else
				hasValidatedCGU = false;

			if (ParserUtils.checkPresenceAndNotNullValue(object, USERNAME_KEY))
				username = object.get(USERNAME_KEY).getAsString();
			else
				username = null;

			if (ParserUtils.checkPresenceAndNotNullValue(object, EMAIL_KEY))
				email = object.get(EMAIL_KEY).getAsString();
			else
				email = null;

			if (ParserUtils.checkPresenceAndNotNullValue(object, ZIPCODE_KEY))
				zipCode = object.get(ZIPCODE_KEY).getAsString();
			else
				zipCode = null;

			if (ParserUtils.checkPresenceAndNotNullValue(object, TOWN_NAME_KEY))
				town = object.get(TOWN_NAME_KEY).getAsString();
			else
				town = null;

			if (ParserUtils.checkPresenceAndNotNullValue(object, TOWN_KEY_KEY))
				townKey = object.get(TOWN_KEY_KEY).getAsString();
			else
				townKey = null;

			if (ParserUtils.checkPresenceAndNotNullValue(object, LAST_NAME_KEY))
				lastName = object.get(LAST_NAME_KEY).getAsString();
			else
				lastName = null;

			if (ParserUtils.checkPresenceAndNotNullValue(object, FIRST_NAME_KEY))
				firstName = object.get(FIRST_NAME_KEY).getAsString();
			else
				firstName = null;

			if (ParserUtils.checkPresenceAndNotNullValue(object,
														 PHONE_NUMBER_KEY))
				phoneNumber = object.get(PHONE_NUMBER_KEY).getAsString();
			else
				phoneNumber = null;

			if (ParserUtils.checkPresenceAndNotNullValue(object, ADDRESS_KEY))
				address = object.get(ADDRESS_KEY).getAsString();
			else
				address = null;

			// Country is an integer code; 0 stands in for both an absent key and an explicit JSON
			// null.
			if (ParserUtils.checkPresenceAndNotNullValue(object, COUNTRY_KEY))
				country = object.get(COUNTRY_KEY).getAsInt();
			else
				country = 0;

			if (ParserUtils.checkPresenceAndNotNullValue(object,
														 HAS_AUTHORIZED_EMAILING_KEY))
				hasAuthorizedWebsiteEmailing = object.get(HAS_AUTHORIZED_EMAILING_KEY).getAsBoolean();
			else
				hasAuthorizedWebsiteEmailing = false;

			if (ParserUtils.checkPresenceAndNotNullValue(object,
														 HAS_AUTHORIZED_PARTNERS_EMAILING_KEY))
				hasAuthorizedPartnersEmailing = object.get(
						HAS_AUTHORIZED_PARTNERS_EMAILING_KEY).getAsBoolean();
			else
				hasAuthorizedPartnersEmailing = false;

			// Birthday arrives as a string and is converted by ParserUtils.parseDateInLineUtc; an
			// absent or null key leaves it null.
			if (ParserUtils.checkPresenceAndNotNullValue(object, BIRTHDAY_KEY))
				birthday = ParserUtils.parseDateInLineUtc(
						object.get(BIRTHDAY_KEY).getAsString());
			else
				birthday = null;

			// Title starts at M so that a missing key still yields a title; when present, the
			// integer is mapped through Profile.Title.getTitle.
			title = Profile.Title.M;
			if (ParserUtils.checkPresenceAndNotNullValue(object, TITLE_KEY))
				title = Profile.Title.getTitle(object.get(TITLE_KEY).getAsInt());

			if (ParserUtils.checkPresenceAndNotNullValue(object, TIERS_KEY))
				tiers = object.get(TIERS_KEY).getAsBoolean();
			else
				tiers = false;
			// Example: {"username":"a","email":"b@c"} builds a User whose profile has country 0,
			// title M and all three flags false, while {"email":"b@c"} alone leaves userData null.
			User userData = null;
			if (!StringUtils.isEmpty(username) && !StringUtils.isEmpty(email))
				userData = new User(
						username,
						new Profile(
								email,
								country,
								zipCode,
								town,
								townKey,
								title,
								lastName,
								firstName,
								address,
								phoneNumber,
								birthday,
								hasAuthorizedWebsiteEmailing,
								hasAuthorizedPartnersEmailing,
								tiers));

			// The DTO is created for every JSON object, so callers must check getUser for null
			// rather than the DTO itself.
			user = new UserDataDto(userData, formMode, cgu, hasValidatedCGU);
		}
		return user;
	}
}
