/*
 * Builds an info screen that lists staff names from a string-array resource and applies the
 * bundled font to the layout. It closes itself through the hosting activity's Back handling.
 */
package info.talnevel.onakanogenjitsu.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import info.talnevel.onakanogenjitsu.R;
import info.talnevel.onakanogenjitsu.util.FontChangeCrawler;

public class AboutAppFragment extends Fragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_aboutapp, null);

		// スタッフ表（仮）
		ListView staffList = (ListView)view.findViewById(R.id.staff_listview);
		// Each array entry becomes one row in the listview_item_staff layout, and an empty array
		// just shows an empty list.
		String[] staff = getResources().getStringArray(R.array.staff_array);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				R.layout.listview_item_staff, staff);		
		staffList.setAdapter(adapter);

		// フラグメントを閉じるボタン
		Button closeBtn = (Button) view
				.findViewById(R.id.close_aboutapp_fragment_button);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a Back key-down is built and handed to the activity, so closing follows
				// whatever the activity does with Back; nothing here removes the fragment itself.
				KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN,
						KeyEvent.KEYCODE_BACK);
				getActivity().dispatchKeyEvent(event);
			}
		});
        FontChangeCrawler fontChanger = new FontChangeCrawler(
                    getActivity(),
                    getResources().getString(R.string.fontname),
                    getActivity().getAssets(),
                    "fonts/rounded-mplus-2p-medium.ttf");
        // Runs after the whole layout is inflated, so the crawler gets the complete view tree
        // under this root.
        fontChanger.replaceFonts((ViewGroup) view.findViewById(R.id.fragment_aboutapp));
        
		return view;
	}

}
