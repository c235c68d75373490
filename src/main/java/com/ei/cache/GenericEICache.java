/*
 * A lazily created shared holder for a single Serializable object, reached through getInstance;
 * setObject replaces whatever was stored before.
 */
package com.ei.cache;

import java.io.Serializable;

public class GenericEICache extends EICache {
	public static GenericEICache cache;
	
	public Serializable obj;
	
	public static GenericEICache getInstance(){
		if (cache == null)
			cache = new GenericEICache();
		return cache;
	}

	public Serializable getObject() {
		return obj;
	}
	
	public void setObject(Serializable obj) {
		this.obj = obj;
	}
	
	
}
