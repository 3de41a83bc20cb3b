/*
 * Shows user profile settings from an XML preference resource and keeps each item's summary
 * showing its current value with a unit. Two maps filled in onCreate say which keys are text or
 * list preferences and give each key's unit suffix. onResume fills all summaries and registers the
 * change listener, which then refreshes only the changed key, and onPause unregisters it.
 */
package info.talnevel.onakanogenjitsu.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import info.talnevel.onakanogenjitsu.R;
import info.talnevel.onakanogenjitsu.util.FontChangeCrawler;

import java.util.HashMap;

public class UserPreferenceFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
	
	private static String TAG = UserPreferenceFragment.class.getSimpleName();
	private HashMap<String, String> editTextPrefList = new HashMap<String,String>();
	private HashMap<String, String> listPrefList = new HashMap<String,String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every key put in the maps must exist in userpreference with the matching type, since the
		// summary setters cast the result of findPreference.
		addPreferencesFromResource(R.xml.userpreference);
		editTextPrefList.put("user_height_preference","cm");
		editTextPrefList.put("user_weight_preference","kg");
		editTextPrefList.put("user_age_preference","歳");
		editTextPrefList.put("goal_preference","cm");
		listPrefList.put("user_gender_preference","");
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_userpreference, null);
        FontChangeCrawler fontChanger = new FontChangeCrawler(
	        		getActivity(),
	                getResources().getString(R.string.fontname),
	                getActivity().getAssets(),
                    "fonts/rounded-mplus-2p-medium.ttf");
	    
        fontChanger.replaceFonts((ViewGroup) view.findViewById(R.id.fragment_userpreference));
        
        // Close Fragment Frame Preference
        Button closeBtn = (Button) view
				.findViewById(R.id.close_userpreference_fragment_button);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN,
						KeyEvent.KEYCODE_BACK);
				getActivity().dispatchKeyEvent(event);
			}
		});

		return view;
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    Log.d(TAG, "onResume");
	    // Registering here and unregistering in onPause keeps summaries updating only while the
	    // screen is in the foreground; presetPreferenceSummary then catches up on changes made in
	    // the meantime.
	    getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	    presetPreferenceSummary();
	}

	@Override
	public void onPause() {
	    super.onPause();
	    Log.d(TAG, "onPause");
	    getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
	    // Keys in neither map are ignored, so a new preference needs an entry in one map to get a
	    // live summary.
	    if (editTextPrefList.containsKey(key)){
	    	SetEditTextPrefSummary(key);
	    }else if(listPrefList.containsKey(key)){
	    	SetListPrefSummary(key);
	    }
	}
	
	// 初期化用（サマリーの設定）
	public void presetPreferenceSummary(){
	    for (String key : editTextPrefList.keySet()){
	    	SetEditTextPrefSummary(key);
	    }
	    for (String key : listPrefList.keySet()){
	    	SetListPrefSummary(key);
	    }
	}
	
	public void SetEditTextPrefSummary(String key){
		EditTextPreference edittextPreference;
	    edittextPreference = (EditTextPreference) getPreferenceScreen().findPreference(key);
	    // A null text leaves the summary as it is, and an empty one shows the not-set label; for
	    // example, height "170" becomes "170 cm".
	    if (edittextPreference.getText() != null){
	    	edittextPreference.setSummary(
	    			(!edittextPreference.getText().equals(""))? edittextPreference.getText()+" "+editTextPrefList.get(key) : "未設定" );    
	    }
	}
	
	public void SetListPrefSummary(String key){
		ListPreference listPreference;
	    listPreference = (ListPreference) getPreferenceScreen().findPreference(key);
	    // A stored "0" counts as not set and shows the not-set label. Any other value is shown
	    // with the key's suffix, which is empty for user_gender_preference, so "1" becomes "1 ". A
	    // null value leaves the summary untouched.
	    if (listPreference.getValue() != null){
	    	listPreference.setSummary(
	    			(!listPreference.getValue().equals("0"))? listPreference.getValue()+" "+listPrefList.get(key) : "未設定" );
	    }
	}
}
