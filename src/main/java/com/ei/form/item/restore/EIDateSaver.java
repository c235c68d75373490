/*
 * Immutable: the constructor sets both fields once. The class is Serializable so it can be written
 * to a Bundle.
 */
package com.ei.form.item.restore;

import com.ei.containers.Date;

import java.io.Serializable;

/**
 * Saved state of a date or time chooser: the text shown and the date chosen.
 */
public class EIDateSaver implements Serializable {

	public final String text;
	public final Date date;

	public EIDateSaver(String text, Date date) {
		this.text = text;
		this.date = date;
	}
}
