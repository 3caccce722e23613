/*
 * Serves a fixed array of fragments to a pager, page i being fragmentArray[i]; a null array gives
 * zero pages.
 */
package com.mironex.zjww.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class TabItemFragmentPageAdapter extends FragmentPagerAdapter {

	Fragment[] fragmentArray;
	
	

	public TabItemFragmentPageAdapter(FragmentManager fm,Fragment[] fragmentArray){
		super(fm);
		this.fragmentArray = fragmentArray;
		
	}
	
	@Override
	public Fragment getItem(int arg0) {
		
		// arg0 is the page index, expected from 0 to getCount() - 1.
		return fragmentArray[arg0];
	}

	@Override
	public int getCount() {
		return fragmentArray!=null?fragmentArray.length:0;
	}

}
