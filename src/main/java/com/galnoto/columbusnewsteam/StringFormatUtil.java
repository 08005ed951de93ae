/*
 * String helpers for showing prices, turning a string into its character codes and preparing text
 * for SQLite string literals.
 */
package com.galnoto.columbusnewsteam;

import java.text.NumberFormat;

public class StringFormatUtil {
				
	public static String createPrice(String s){		
		// Long.valueOf throws NumberFormatException for null or non-integer input. Example:
		// "1500000" becomes "$1,500,000" where the default locale groups with commas.
		Long price = Long.valueOf(s);
		NumberFormat numberFormat = NumberFormat.getInstance();
		numberFormat.setGroupingUsed(true);		
		return "$" + numberFormat.format(price);
	}
	
	public static String convertCharsToNum(String s){
		String numString = "";
		for(int pos = 0; pos < s.length(); pos++){
			// Appends each char's decimal code with no separator, so "AB" gives "6566" and "12"
			// gives "4950".
			numString += String.valueOf((int) (s.charAt(pos)));			
		}
		return numString;
	}
	
	public static String escapeSQLiteSpecialChars(String s){
		// "O'Hara" becomes "O''Hara", the doubled quote that SQLite reads as one quote inside a
		// quoted literal.
		return s.replaceAll("'", "''");
	}
}
