/*
 * Pages a ViewPager through a caller-supplied fragment list; getItem and getCount read that list,
 * and getItemPosition lets notifyDataSetChanged rebuild every page.
 */
package com.yd.mgstar.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * ViewPager适配器
 */
public class MyPagerAdapter extends FragmentStatePagerAdapter {

	private List<? extends Fragment> fragments;

	public MyPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes notifyDataSetChanged drop each page and fetch it again through
		// getItem.
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
