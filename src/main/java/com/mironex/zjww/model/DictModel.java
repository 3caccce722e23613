/*
 * Plain holder for an entry's text, order, an id starting at -1 and two child lists; toString
 * prints the scalar fields but not the lists.
 */
package com.mironex.zjww.model;

import java.util.ArrayList;

public class DictModel {

	public String topcontents;
	public int toporders;

	public ArrayList<ProvinceModel> dicArrayList;

	public int id = -1;

	public ArrayList<DictSubModel> dicSubArrayList;

	@Override
	public String toString() {
		return "DictModel [topcontents=" + topcontents + ", toporders="
				+ toporders + ", toId=" + id;
	}
}
