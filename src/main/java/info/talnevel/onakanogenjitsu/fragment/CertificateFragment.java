/*
 * Shows a waist value on a certificate layout in the bundled font. The value must be set through
 * setWaistVal before the view is created, because it is read only in onCreateView.
 */
package info.talnevel.onakanogenjitsu.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import info.talnevel.onakanogenjitsu.R;
import info.talnevel.onakanogenjitsu.util.FontChangeCrawler;

public class CertificateFragment extends Fragment {

	private double waist=0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_certificate,
				null);

		 FontChangeCrawler fontChanger = new FontChangeCrawler(
				 	getActivity(),
	                getResources().getString(R.string.fontname),
	                getActivity().getAssets(),
	                "fonts/rounded-mplus-2p-medium.ttf");
	    fontChanger.replaceFonts((ViewGroup) view.findViewById(R.id.fragment_certificate));
	    
        TextView waistVal = (TextView) view
				.findViewById(R.id.certificate_waist_val);
		// Uses one decimal in the default locale, so 82.46 becomes "82.5"; if the value was never
		// set it shows "0.0".
		waistVal.setText(String.format("%.1f",waist));

		return view;
	}

	/**
	 * Changing the value after the view exists does not update the text.
	 */
	public void setWaistVal(double waist){
		this.waist=waist;
	}
}
