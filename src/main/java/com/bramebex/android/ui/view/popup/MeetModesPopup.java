/*
 * Shows one single-choice ListView that is reused for a second level when the sun-sign mode has
 * options, and mSubModesOf tells the click handler which level is showing. saveMode clears the
 * stored passport place, registers a ModeSavedNotifier, queues the options request and dismisses.
 * Passport sends no request: a text prompt is geocoded off the main thread, with the listener API
 * from SDK 33 and a worker thread before that, then stored and announced on the UI thread. setData
 * must be called before the dialog is shown, unless state is being restored.
 */
package com.bramebex.android.ui.view.popup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.bramebex.android.R;
import com.bramebex.android.api.RestJobManager;
import com.bramebex.android.api.event.DataEvent;
import com.bramebex.android.api.event.RestEvent;
import com.bramebex.android.api.model.MeetScreenMode;
import com.bramebex.android.api.model.PassportDataHolder;
import com.bramebex.android.api.request.user.settings.PostUserMeetOptionsRequest;
import com.bramebex.android.api.response.user.settings.PostUserMeetOptionsResponse;
import com.bramebex.android.singletons.PersistenceManager;
import com.bramebex.android.utils.JobUtils;

import de.greenrobot.event.EventBus;
import retrofit.RetrofitError;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick the Meet mode (and a sun sign for the sun-sign mode). The choice is saved
 * with PostUserMeetOptionsRequest; once the server has it, the mode id is posted as a
 * DataEvent<String>, which MeetFragment reloads on.
 * Passport asks for a place instead, kept in the data_passport preference where MeetFragment reads it.
 */
public class MeetModesPopup extends DialogFragment {

    private static final String MODE_SUN_SIGN = "SUN_SIGN";
    /**
     * This mode id marks passport, and the same string is posted as the event after a place is
     * stored.
     */
    private static final String MODE_PASSPORT = "EVERYWHERE";
    private static final String PREF_PASSPORT = "data_passport";
    /**
     * Bundle keys under which the mode list and the selected id survive recreation.
     */
    private static final String STATE_MODES = "state_modes";
    private static final String STATE_SELECTED = "state_selected";

    /**
     * setData copies the caller's list, so later changes to that list do not reach the dialog.
     */
    private ArrayList<MeetScreenMode> mModes = new ArrayList<MeetScreenMode>();
    /**
     * The id of the mode checked when the list opens; null checks nothing.
     */
    private String mSelected;
    private DialogInterface.OnDismissListener mOnDismissListener;

    private ListView mListView;
    /**
     * Null while the top-level modes are shown, otherwise the mode whose options are listed.
     */
    private MeetScreenMode mSubModesOf;
    /**
     * Kept as a field so the lookup thread or listener uses the instance created for the current
     * prompt.
     */
    private Geocoder mGeocoder;

    public void setData(List<MeetScreenMode> modes, String selected) {
        mModes = new ArrayList<MeetScreenMode>(modes);
        mSelected = selected;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved list replaces the list from setData only when one was saved; otherwise the
        // setData values stay.
        if (savedInstanceState != null && savedInstanceState.getSerializable(STATE_MODES) != null) {
            mModes = (ArrayList<MeetScreenMode>) savedInstanceState.getSerializable(STATE_MODES);
            mSelected = savedInstanceState.getString(STATE_SELECTED);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The list goes into the Bundle as a Serializable, so its elements must serialize as well.
        outState.putSerializable(STATE_MODES, mModes);
        outState.putString(STATE_SELECTED, mSelected);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The ListView exists only from here on, so showModes and showSubModes depend on this
        // having run.
        mListView = new ListView(getActivity());
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mModes at the top level and mSubModesOf.options at the
                // second level.
                if (mSubModesOf == null) {
                    onModeClicked(mModes.get(position));
                } else {
                    // A sub-option click saves the parent mode id with the option's id as the
                    // submode.
                    saveMode(mSubModesOf.id, mSubModesOf.options.get(position).id);
                }
            }
        });
        showModes();
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.meet)
                .setView(mListView)
                .create();
    }

    private void showModes() {
        mSubModesOf = null;
        // ArrayAdapter shows each mode through its toString.
        mListView.setAdapter(new ArrayAdapter<MeetScreenMode>(getActivity(),
                android.R.layout.simple_list_item_single_choice, mModes));
        for (int i = 0; i < mModes.size(); i++) {
            // Modes with a null id are skipped; if no id matches, no row is checked.
            if (mModes.get(i).id != null && mModes.get(i).id.equals(mSelected)) {
                mListView.setItemChecked(i, true);
            }
        }
    }

    private void showSubModes(MeetScreenMode mode) {
        mSubModesOf = mode;
        List<String> names = new ArrayList<String>();
        for (MeetScreenMode.MeetScreenModeOptions option : mode.options) {
            names.add(option.name);
        }
        // Clears the top-level checked position so it does not carry over to the option list.
        mListView.clearChoices();
        mListView.setAdapter(new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_single_choice, names));
        getDialog().setTitle(mode.name);
    }

    private void onModeClicked(MeetScreenMode mode) {
        // Passport is tested first; sun sign opens options only when it has some, and otherwise it
        // is saved directly with a null submode.
        if (MODE_PASSPORT.equals(mode.id)) {
            askPassportPlace();
        } else if (MODE_SUN_SIGN.equals(mode.id) && mode.options != null && !mode.options.isEmpty()) {
            showSubModes(mode);
        } else {
            saveMode(mode.id, null);
        }
    }

    private void saveMode(String mode, String submode) {
        // a chosen mode leaves passport, else MeetFragment would return to it on its next start
        PersistenceManager.getInstance().saveString(PREF_PASSPORT, null);
        // The notifier registers itself on EventBus in its constructor, before the request is
        // queued, so a reply cannot arrive unheard.
        new ModeSavedNotifier(mode);
        RestJobManager.execute(new PostUserMeetOptionsRequest(mode, submode, 0), JobUtils.HIGH);
        // Dismissing before the reply is safe because only the notifier posts the result.
        dismiss();
    }

    /** Passport: the user names a place; the device's geocoder finds it. */
    private void askPassportPlace() {
        mGeocoder = new Geocoder(getActivity());
        final EditText field = new EditText(getActivity());
        field.setHint(R.string.passport_place_hint);
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.passport)
                .setView(field)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is trimmed, so input of only spaces counts as empty.
                        findPassportPlace(getActivity(), field.getText().toString().trim());
                    }
                })
                .show();
    }

    private void findPassportPlace(final Activity activity, final String name) {
        // An empty name only shows a toast; nothing is stored and the popup stays open.
        if (name.isEmpty()) {
            Toast.makeText(activity, R.string.meet_modes_no_passport_place, Toast.LENGTH_SHORT).show();
        } else if (Build.VERSION.SDK_INT >= 33) {
            // Asks for one result; a geocoder error is handled like finding nothing.
            mGeocoder.getFromLocationName(name, 1, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> found) {
                    onPassportPlaceFound(activity, found);
                }

                @Override
                public void onError(String message) {
                    onPassportPlaceFound(activity, null);
                }
            });
        } else {
            // Before SDK 33 the lookup blocks, so it runs on a worker thread; an IOException
            // leaves found null.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<Address> found = null;
                    try {
                        found = mGeocoder.getFromLocationName(name, 1);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    onPassportPlaceFound(activity, found);
                }
            }).start();
        }
    }

    /**
     * The first address found becomes the passport place (a city when it has a locality, else its country),
     * saved where MeetFragment reads it; Meet then reloads as it does after another mode is chosen.
     */
    private void onPassportPlaceFound(final Activity activity, final List<Address> found) {
        // Results can come from a background thread, and the toasts, the dismiss and the event
        // subscribers all run from the UI thread here.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (found == null || found.isEmpty()) {
                    Toast.makeText(activity, R.string.passport_place_not_found, Toast.LENGTH_SHORT).show();
                    return;
                }
                Address address = found.get(0);
                PassportDataHolder place = new PassportDataHolder();
                // With a locality such as Lyon, isCity is true and title becomes "Lyon, "; without
                // one, title is null.
                place.isCity = address.getLocality() != null;
                place.title = place.isCity ? address.getLocality() + ", " : null;
                place.countryCode = address.getCountryCode();
                place.countryName = address.getCountryName();
                place.lat = address.getLatitude();
                place.lon = address.getLongitude();
                // Stored before the event is posted, so a subscriber that reloads on it already
                // finds the place.
                PersistenceManager.getInstance().saveObject(PREF_PASSPORT, place);
                EventBus.getDefault().post(new DataEvent<String>(MODE_PASSPORT));
                // The lookup can finish after the activity has saved its state, so this dismiss
                // tolerates state loss.
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Forwards every dismissal, whether after a save, a passport place or a cancel.
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
    }

    /** Posts the chosen mode once the server has answered the options request (or failed). */
    public static class ModeSavedNotifier {
        private final String mMode;

        ModeSavedNotifier(String mode) {
            mMode = mode;
            // Registering here keeps the object reachable through EventBus until notifyMode
            // unregisters it.
            EventBus.getDefault().register(this);
        }

        /**
         * Any of these three events ends the wait; a RetrofitError counts whatever request it came
         * from.
         */
        public void onEventMainThread(PostUserMeetOptionsResponse event) {
            notifyMode();
        }

        public void onEventMainThread(RestEvent event) {
            // RestEvents for other responses are ignored.
            if (event.restResponse instanceof PostUserMeetOptionsResponse) {
                notifyMode();
            }
        }

        public void onEventMainThread(RetrofitError error) {
            notifyMode();
        }

        private void notifyMode() {
            // The isRegistered check lets only the first event post the mode, however many arrive.
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
                EventBus.getDefault().post(new DataEvent<String>(mMode));
            }
        }
    }
}
