/*
 * Backs a paged view of room panels with fragments added in order through addFragment: page i
 * shows the i-th fragment added, the page count is the number added, and no page has a title.
 */
package com.selledex.live.player.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class RoomPanlAdapter extends FragmentPagerAdapter {

	private final List<Fragment> fragments = new ArrayList<>();

	public RoomPanlAdapter(FragmentManager fm) {
		super(fm);
	}

	public void addFragment(Fragment fragment) {
		this.fragments.add(fragment);
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return null;
	}
}
