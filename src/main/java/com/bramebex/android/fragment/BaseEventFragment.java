/*
 * Subscribes to the default EventBus while started, with sticky registration, and forwards
 * progress-dialog calls to its BaseActivity host.
 */
package com.bramebex.android.fragment;

import android.support.v4.app.Fragment;

import com.bramebex.android.activities.BaseActivity;
import com.bramebex.android.api.event.Event;

import de.greenrobot.event.EventBus;

public abstract class BaseEventFragment extends Fragment {

    @Override
    public void onStart() {
        super.onStart();

        // Sticky registration also delivers the last sticky event of each handled type.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);

        super.onStop();
    }

    public void showProgressDialog() {
        ((BaseActivity) getActivity()).showProgressDialog();
    }

    public void hideProgressDialog() {
        ((BaseActivity) getActivity()).hideProgressDialog();
    }

    /**
     * Empty handler so the class always has an onEvent method, which EventBus needs before it
     * accepts the registration.
     */
    public void onEvent(Event event) {

    }
}
