/*
 * Shows a screen telling the user that some requested Facebook permissions were declined, and lets
 * them either retry or give up. Each button writes the choice into this fragment's own arguments
 * under FbLoginFragment.ARG_RE_REQUEST and then pops the back stack. FbLoginFragment keeps a
 * reference to this fragment and reads that flag in its onResume to decide whether to log in
 * again.
 */
package com.bramebex.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.bramebex.android.R;

public class FacebookPermissionsNeededFragment extends BaseEventFragment {

    private ImageButton cancelButton;
    private Button grantPermissionsButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fb_permissions, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        cancelButton = (ImageButton) view.findViewById(R.id.btn_cancel);
        grantPermissionsButton = (Button) view.findViewById(R.id.btn_grant_permissions);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writing into getArguments() requires that arguments were set before the fragment
                // was shown, as showPermissionInfo in FbLoginFragment does with an empty Bundle.
                // Without them this line throws a NullPointerException.
                getArguments().putBoolean(FbLoginFragment.ARG_RE_REQUEST, false);
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        grantPermissionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getArguments().putBoolean(FbLoginFragment.ARG_RE_REQUEST, true);
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }
}
