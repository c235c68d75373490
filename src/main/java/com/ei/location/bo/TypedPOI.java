package com.ei.location.bo;

/**
 * A point of interest that carries the object it stands for.
 */
public abstract class TypedPOI<T> extends POI{
	
	//-------------------------------------------------------------------------
	// FIELDS
	//-------------------------------------------------------------------------
	
	//The object we are interesting in		
	public T representedObject;

	//-------------------------------------------------------------------------
	// CONSTRUCTOR
	//-------------------------------------------------------------------------
	
	/**
	 * 
	 * @param latitude
	 * @param longitude
	 * @param description
	 */		
	public TypedPOI(double latitude, double longitude, String description, T representedObject){
		// Coordinates are in degrees; the integer and projected fields stay 0 until POIUtils
		// computes them.
		super(latitude,longitude,description);
		this.representedObject = representedObject;
	}
	
	//-------------------------------------------------------------------------
	// GETTERS / SETTERS
	//-------------------------------------------------------------------------
	
	/**
	 * @return the representedObject
	 */
	public T getRepresentedObject() {
		return representedObject;
	}

	/**
	 * @param representedObject the representedObject to set
	 */
	public void setRepresentedObject(T representedObject) {
		this.representedObject = representedObject;
	}
}
