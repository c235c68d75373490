/*
 * Parses a byte count written as text into kilobytes or megabytes. It formats the value with a
 * locale number format and a unit string resource. Parsing happens in the constructor; unparseable
 * text leaves size at -1.
 */
package com.ei.utils;

import android.app.Application;

import com.ei.EIApplication;
import com.ei.R;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;

@Deprecated
public class FileSize implements Serializable{
	public static DecimalFormat decimalFormat;
	public static final int IN_KO=0;
	public static final int IN_MO=1;

	public static final long KO=1024;
	public static final long MO=1024*1024;

	public String rawSize;
	public double size=-1;
	public int unit=IN_KO;
	
	public FileSize(String size) {
		try{
			// rawSize is stored before parsing so toString can fall back to the raw text when
			// parsing fails.
			this.rawSize=size;
			parseSize();		
		}
		catch(NumberFormatException e){
			this.size=-1;
			unit=IN_KO;
		}
		catch(StringIndexOutOfBoundsException e){
			this.size=0;
			unit=IN_KO;
		}
	}
	
	private void parseSize()throws NumberFormatException{
		// A comma decimal separator is accepted; "3145728" exceeds MO, giving 3.0 in IN_MO, while
		// "2048" gives 2.0 in IN_KO.
		double size=Double.parseDouble(rawSize.replace(',', '.'));
		if(size>MO){
			this.size=size/MO;
			this.unit=IN_MO;
		}
		else{
			this.size=size/KO;
			this.unit=IN_KO;
		}
	}

	public boolean isParsed(){
		if(size!=-1)return true;
		else return false;
	}
	
	@Override
	public String toString(){
		Application app=EIApplication.getApplication();
		if(size==-1)return rawSize+" "+app.getString(R.string.common_unit_ko);
		else{
			// The format is built once and shared by all instances through the static field, so
			// the pattern is applied only on that first creation.
			if(decimalFormat==null){
				try{
					decimalFormat=(DecimalFormat)NumberFormat.getNumberInstance(EIApplication.getLocale());					
				}catch(NullPointerException e){
					try{
						decimalFormat=(DecimalFormat)NumberFormat.getNumberInstance();
					}catch(NullPointerException e2){
						return rawSize;
					}
				}
				if(unit==IN_KO||unit==IN_MO){
  				decimalFormat.applyPattern("##,###,##0.00"); 
  			}
			}
			String formatedSize=decimalFormat.format(size);
			
			if(unit==IN_KO) return formatedSize+" "+app.getString(R.string.common_unit_ko);
			else return formatedSize+" "+app.getString(R.string.common_unit_mo);
		}
	}
}
