package com.ei.contacts;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * <p>Responsible to retrieve a specific contact, pick up the contact and all the information we want.</p>
 * <p>Note: it is up to the Side activities to implement onActivityResult() if required to deal with the result.</p>
 */
public class ContactAccessor {
	/**
	 * When set, the pick result goes to this fragment's onActivityResult instead of the
	 * activity's.
	 */
	public Fragment fragment;
	/**
	 * Request code that the receiving onActivityResult must match.
	 */
	public final static int PICK_CONTACT = 1001;
	public Activity activity;
	
	public ContactAccessor(Activity activity) {
		// A null fragment sends the pick result to the activity.
		this(null, activity);
	}
	public ContactAccessor(Fragment fragment, Activity activity){
		super();
		this.fragment = fragment;
		this.activity = activity;
	}
	
	public void pickUpContact(){
		Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		if(fragment != null){
			fragment.startActivityForResult(intent, PICK_CONTACT);
		}else{
			activity.startActivityForResult(intent, PICK_CONTACT);
		}
	}
	
	/**
	 * Collects every email of every contact row found at the URI, so an empty list means no rows
	 * or no emails; the activity must be non-null because it supplies the resolver.
	 */
	public ArrayList<String> retreiveEmails(Uri contactUri){
		ArrayList<String> emailAddresses = new ArrayList<String>();
		Cursor cursor = activity.getContentResolver().query(contactUri, null, null, null, null);
		while (cursor.moveToNext()) {
			// Read the id as a number so it cannot alter the selection clause
			String contactId = String.valueOf(cursor.getLong(cursor.getColumnIndex(ContactsContract.Contacts._ID)));
			Cursor emailCursor = activity.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
					ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + contactId, null, null);
			while (emailCursor.moveToNext()) {
				emailAddresses.add(emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA)));
			}
			// Each inner cursor is closed before the next contact is read, so only one stays open
			// at a time.
			emailCursor.close();
		}
		cursor.close();
		return emailAddresses;
	}
}
