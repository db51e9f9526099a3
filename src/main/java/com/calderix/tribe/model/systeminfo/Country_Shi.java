/*
 * One place record as a Node, with Chinese and English names, an abbreviation, a flag, state,
 * city, parent ID and initials. It can be sorted two ways by firstCN: its natural order through
 * compareTo runs descending, while ShiCompare runs ascending.
 */
package com.calderix.tribe.model.systeminfo;

import com.calderix.frame.model.Node;

import java.util.Comparator;

public class Country_Shi extends Node implements Comparable<Country_Shi>{

	private String ID;
	private String CountryNameCN; //中文名
	private String CountryNameEN; //英文名
	private String CountryAbbreviated;//国家简称
	private String NationalFlag;//国旗
	private String State; //州
	private String City; //市
	private String FirstID;//首字母modelID
	private String FatherID;//父ID
	private String firstCN;//中文首字母
	private String firstEN;//英文首字母

	/**
	 * Node's getId gets the same ID that getID returns.
	 */
	@Override
	public String getId() {
		return ID;
	}

	public String getID() {
		return ID;
	}

	public String getCountryNameCN() {
		return CountryNameCN;
	}

	public String getCountryNameEN() {
		return CountryNameEN;
	}

	public String getCountryAbbreviated() {
		return CountryAbbreviated;
	}

	public String getNationalFlag() {
		return NationalFlag;
	}

	public String getState() {
		return State;
	}

	public String getCity() {
		return City;
	}

	public String getFirstID() {
		return FirstID;
	}

	public String getFatherID() {
		return FatherID;
	}

	public String getFirstCN() {
		return firstCN;
	}

	public String getFirstEN() {
		return firstEN;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public void setCountryNameCN(String countryNameCN) {
		CountryNameCN = countryNameCN;
	}

	public void setCountryNameEN(String countryNameEN) {
		CountryNameEN = countryNameEN;
	}

	public void setCountryAbbreviated(String countryAbbreviated) {
		CountryAbbreviated = countryAbbreviated;
	}

	public void setNationalFlag(String nationalFlag) {
		NationalFlag = nationalFlag;
	}

	public void setState(String state) {
		State = state;
	}

	public void setCity(String city) {
		City = city;
	}

	public void setFirstID(String firstID) {
		FirstID = firstID;
	}

	public void setFatherID(String fatherID) {
		FatherID = fatherID;
	}

	public void setFirstCN(String firstCN) {
		this.firstCN = firstCN;
	}

	public void setFirstEN(String firstEN) {
		this.firstEN = firstEN;
	}

	/**
	 * The operands are swapped, so the order is descending: with firstCN "A" here and "B" in
	 * another, "B".compareTo("A") is positive and this record sorts after it. Both records need a
	 * non-null firstCN, or a NullPointerException is thrown.
	 */
	@Override
	public int compareTo(Country_Shi another) {
		return another.firstCN.compareTo(firstCN);
	}
	
	/**
	 * Ascending by firstCN, the opposite of compareTo; a null firstCN on either side throws.
	 */
	public static class ShiCompare implements Comparator<Country_Shi> {

		@Override
		public int compare(Country_Shi lhs, Country_Shi rhs) {
			return lhs.firstCN.compareTo(rhs.firstCN);
		}

	}
	
}
