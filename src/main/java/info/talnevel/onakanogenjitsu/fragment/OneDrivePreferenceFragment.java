/*
 * Settings screen for the cloud storage connection whose buttons only forward to the host. One
 * button signs in, one opens account registration and one closes the screen. Both account actions
 * cast getActivity() to DashBoardActivity, so the fragment works only inside that activity. The
 * bundled font is applied after the buttons are wired.
 */
package info.talnevel.onakanogenjitsu.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import info.talnevel.onakanogenjitsu.DashBoardActivity;
import info.talnevel.onakanogenjitsu.R;
import info.talnevel.onakanogenjitsu.util.FontChangeCrawler;

public class OneDrivePreferenceFragment extends Fragment {
	
	private static String TAG = OneDrivePreferenceFragment.class.getSimpleName();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(
				R.layout.fragment_onedrivepreference, null);

		// フラグメントを閉じるボタン
		Button closeBtn = (Button) view
				.findViewById(R.id.close_onedrivepreference_fragment_button);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing goes through the activity's Back handling via a synthesized key-down,
				// not through a fragment transaction here.
				KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN,
						KeyEvent.KEYCODE_BACK);
				getActivity().dispatchKeyEvent(event);
			}
		});

		// ライブサインのユーザー登録／ログインボタン
		Button liveConnectBtn = (Button) view
				.findViewById(R.id.onedrive_connect_button);
		// The sign-in flow and any result it produces live in the activity's setLiveConnection.
		liveConnectBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((DashBoardActivity) getActivity()).setLiveConnection();
			}
		});

		// ライブサインアカウント新規登録
		Button liveRegisterBtn = (Button)view.findViewById(R.id.microsoft_signup_button);
		// Delegates to registerLiveAccount on the activity; nothing in this fragment changes
		// afterwards.
		liveRegisterBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((DashBoardActivity) getActivity()).registerLiveAccount();
			}
		});
		
		  FontChangeCrawler fontChanger = new FontChangeCrawler(
				    getActivity(),
				    getResources().getString(R.string.fontname),
				    getActivity().getAssets(),
	                "fonts/rounded-mplus-2p-medium.ttf");
         fontChanger.replaceFonts((ViewGroup) view.findViewById(R.id.fragment_aboutapp));
		return view;
	}

}
