/*
 * Sorts Place lists in place with one of three static comparators and returns the same list
 * object, so a caller can sort and pass the list on in one expression.
 */
package com.galnoto.columbusnewsteam;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SortList {		
	
	private static Comparator<Place> alphabeticallyAscending =
			new Comparator<Place>(){
				@Override
				public int compare(Place lhs, Place rhs) {					
					// Uses String.compareTo, which is case-sensitive, so "Zoo" sorts before
					// "apple".
					return lhs.getName().compareTo(rhs.getName());
				}};
	
	private static Comparator<Place> byPriceAscending =
			new Comparator<Place>(){
				@Override
				public int compare(Place lhs, Place rhs) {					
					// Orders by the numeric value of each name; Long.valueOf throws
					// NumberFormatException for a name that is not a whole number.
					return Long.valueOf(lhs.getName()).compareTo(Long.valueOf(rhs.getName()));						
				}};		
	
	private static Comparator<Place> byDateAscending = 
			new Comparator<Place>() {
				@Override
				public int compare(Place lhs, Place rhs) {					
					// Orders by the value DateTimeUtil.getDateTimeLong gives for each start date,
					// earliest first.
					return DateTimeUtil.getDateTimeLong(lhs.getStartDate()).compareTo(
							DateTimeUtil.getDateTimeLong(rhs.getStartDate()));						
				}};
	
	protected static List<Place> alphabeticallyAscending(List<Place> list){
		// Collections.sort is stable, so entries with equal keys keep their input order.
		Collections.sort(list, alphabeticallyAscending);
		return list;
	}
	
	protected static List<Place> byDateAscending(List<Place> list){
		Collections.sort(list, byDateAscending);
		return list;
	}
	
	protected static List<Place> byPriceAscending(List<Place> list){
		Collections.sort(list, byPriceAscending);
		return list;
	}
}
