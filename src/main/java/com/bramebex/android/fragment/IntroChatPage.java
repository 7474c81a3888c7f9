/*
 * Second page of the intro pager; it only inflates a fixed layout.
 */
package com.bramebex.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bramebex.android.R;

public class IntroChatPage extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_intro_chat_page, container, false);
    }
}
