/*
 * Serializable carrier for a User, which may be null, plus a form mode, a terms text and an
 * acceptance flag; the constructor sets all four public fields once.
 */
package com.e_i.presse.webservice.user;

import com.e_i.presse.businessmodel.User;

import java.io.Serializable;

public class UserDataDto implements Serializable {

	public User user;

	public int formMode;

	public String cgu;

	public boolean hasValidatedCGU;

	public UserDataDto(User u, int f, String c, boolean h) {
		user = u;
		formMode = f;
		cgu = c;
		hasValidatedCGU = h;
	}

	public String getCgu() {
		return cgu;
	}

	public int getFormMode() {
		return formMode;
	}

	public User getUser() {
		return user;
	}

	public boolean isHasValidatedCGU() {
		return hasValidatedCGU;
	}

}
