/*
 * A Country_Shi that also holds a list of Country_Shi entries; CountryCompare sorts countries by
 * firstCN, ascending.
 */
package com.calderix.tribe.model.systeminfo;

import java.util.ArrayList;
import java.util.Comparator;

public class Country extends Country_Shi {
	private final ArrayList<Country_Shi> shi = new ArrayList<Country_Shi>();

	public ArrayList<Country_Shi> getShi() {
		return shi;
	}

	public void setShi(ArrayList<Country_Shi> shi) {
		// The list stays the same object and only its contents are replaced; passing null just
		// empties it.
		this.shi.clear();
		if (shi != null) {
			this.shi.addAll(shi);
		}
	}
	
	public static class CountryCompare implements Comparator<Country> {

		@Override
		public int compare(Country lhs, Country rhs) {
			return lhs.getFirstCN().compareTo(rhs.getFirstCN());
		}

	}
	
}
