/*
 * Inflates the layout_network_state layout as its whole view and keeps no state or listeners of
 * its own.
 */
package com.bramebex.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bramebex.android.R;

public class NotConnectedBarFragment extends BaseEventFragment {

    public NotConnectedBarFragment() {
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_network_state, container, false);
	}
}
