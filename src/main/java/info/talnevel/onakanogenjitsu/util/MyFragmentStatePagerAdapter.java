/*
 * Serves three TopViewPageFragment instances, created once in the constructor, to a ViewPager in
 * reverse order.
 */
package info.talnevel.onakanogenjitsu.util;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentStatePagerAdapter;

import info.talnevel.onakanogenjitsu.fragment.TopViewPageFragment;

public class MyFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
	public TopViewPageFragment[] fragment = new TopViewPageFragment[3];

	private FontChangeCrawler fontChanger;

	public MyFragmentStatePagerAdapter(FragmentManager fm) {
		super(fm);
		for (int i = 0; i < fragment.length; i++) {
			fragment[i] = new TopViewPageFragment();
		}
	}

	@Override
	public Fragment getItem(int position) {
		// Position 0 gives fragment[2] and position 2 gives fragment[0]; any position outside 0 to
		// 2 throws ArrayIndexOutOfBoundsException.
		return fragment[2 - position];
	}

	@Override
	public int getCount() {
		return fragment.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return "Page " + position;
	}

}
