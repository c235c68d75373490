/*
 * Holds an array of strings for a detail built from a layout id.
 */
package com.ei.detail;

public class EIArray3DetailElement extends EIDetailElement {

	public String[] arrayValues;
	
	
	
	public EIArray3DetailElement(String[] array, int layoutId) {
		super(null, null, layoutId);
		arrayValues = array;
	}
	
	
	
	
}
