/*
 * One page of a paged summary that shows a measurement's timestamp, its waist value and, except on
 * the last page, the change from the previous value. The caller passes already-formatted strings
 * through one of the setFragmentContents overloads before the view is built. onCreateView copies
 * them into the text views once, so later calls do not refresh a page that is already shown.
 */
package info.talnevel.onakanogenjitsu.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.talnevel.onakanogenjitsu.R;
import info.talnevel.onakanogenjitsu.util.FontChangeCrawler;

public class TopViewPageFragment extends Fragment {
	private static String TAG = TopViewPageFragment.class.getSimpleName();
	private TextView latestTimestamp;
	private TextView todayWaist;
	private TextView diffWaist;
	private LinearLayout diffBox;
	private String date = "";
	private String waistVal ="";
	private String waistDiff ="";
	private View view;
	private boolean isLast = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_topview, null);
		latestTimestamp = (TextView)view.findViewById(R.id.latest_timestamp);
		todayWaist = (TextView)view.findViewById(R.id.today_westval);
		diffWaist = (TextView)view.findViewById(R.id.diff_waistval);
		diffBox = (LinearLayout)view.findViewById(R.id.waist_diff_box);
		
		latestTimestamp.setText(date);
		todayWaist.setText(waistVal);
		// Hiding with GONE also frees the box's space in the layout.
		if (isLast){ //一番最後のページはdiff不要
			diffBox.setVisibility(View.GONE);
		}else{
			diffWaist.setText(waistDiff);
		}
		
        FontChangeCrawler fontChanger = new FontChangeCrawler(
                    getActivity(),
                    getResources().getString(R.string.fontname),
                    getActivity().getAssets(),
                    "fonts/rounded-mplus-2p-medium.ttf");
        fontChanger.replaceFonts((ViewGroup) view.findViewById(R.id.fragment_topview));                    

		return view;
	}
	
	/**
	 * Used for any page but the last; it clears isLast so the diff box is shown.
	 */
	public void setFragmentContents(String date, String waistVal, String waistDiff){
		this.date = date;
		this.waistVal = waistVal;
		this.waistDiff =waistDiff;
		this.isLast = false;
	}
	/**
	 * Used for the last page; waistDiff keeps any earlier value but is not displayed, because
	 * isLast hides the box.
	 */
	public void setFragmentContents(String date, String waistVal){
		this.date = date;
		this.waistVal = waistVal;
		this.isLast = true;
	}
	
}
