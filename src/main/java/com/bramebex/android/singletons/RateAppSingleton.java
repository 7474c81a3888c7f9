/*
 * Decides when to ask the user to rate the app and shows that prompt. Photo likes and swipes count
 * toward thresholds that set readyToShow; callers check shouldShow and then call show. show clears
 * the flags and opens a dialog whose rate, feedback and cancel actions update the cancel counter.
 * Every counter and flag is mirrored into PersistenceManager on each change. The constructor
 * reloads them, resets them when the installed versionCode grows, and recomputes promptingEnabled
 * from the cancel count.
 */
package com.bramebex.android.singletons;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramebex.android.R;
import com.bramebex.android.TinglingApp;

public class RateAppSingleton {

    /**
     * Preference keys under which PersistenceManager stores this class's state.
     */
    public static final String PREFERENCE_PHOTO_LIKE_COUNTER = "photo_like_counter";
    public static final String PREFERENCE_SWIPE_COUNTER = "swipe_counter";
    public static final String PREFERENCE_CURRENT_VERSION = "current_version";
    public static final String PREFERENCE_READY_TO_SHOW = "ready_to_show";
    public static final String PREFERENCE_CANCEL_COUNTER = "cancel_counter";
    public static final String PREFERENCE_REVIEW_PROMPTING = "review_prompting";
    /**
     * The 10th like or the 40th swipe since the last reset arms the prompt. Three dismissals turn
     * prompting off until a version upgrade resets the count.
     */
    public static final int COUNT_BEFORE_PHOTO_LIKE_SHOW = 10;
    public static final int COUNT_BEFORE_SWIPE_SHOW = 40;
    public static final int COUNT_MAX_CANCELS = 3;

    private    static               RateAppSingleton sInstance;
    /**
     * The last versionCode seen, compared with the installed one at startup.
     */
    private                         int              currentVersion;
    /**
     * Counts dismissals of the rating dialog. The rate and feedback buttons set it to 5 so it
     * stays at or above COUNT_MAX_CANCELS.
     */
    private                         int              cancelCounter;
    private                         int              photoLikeCounter;
    /**
     * Set when either counter reaches its threshold and cleared by show.
     */
    private                         boolean          readyToShow;
    private                         int              swipeCounter;
    /**
     * Gates counting and shouldShow; it is recomputed from cancelCounter at construction.
     */
    private                         boolean          promptingEnabled;

    private RateAppSingleton() {

        currentVersion = PersistenceManager.getInstance().getInt(PREFERENCE_CURRENT_VERSION);
        readyToShow = PersistenceManager.getInstance().getBoolean(PREFERENCE_READY_TO_SHOW);
        swipeCounter = PersistenceManager.getInstance().getInt(PREFERENCE_SWIPE_COUNTER);
        photoLikeCounter = PersistenceManager.getInstance().getInt(PREFERENCE_PHOTO_LIKE_COUNTER);
        promptingEnabled = PersistenceManager.getInstance().getBoolean(PREFERENCE_REVIEW_PROMPTING);
        cancelCounter = PersistenceManager.getInstance().getInt(PREFERENCE_CANCEL_COUNTER);

        if (currentVersion == 0) {
            try {
                // Records the installed versionCode when 0 was stored, without touching the
                // counters.
                currentVersion = TinglingApp.getInstance()
                        .getPackageManager().getPackageInfo(TinglingApp.getInstance().getPackageName(), 0).versionCode;
                PersistenceManager.getInstance().saveInt(PREFERENCE_CURRENT_VERSION, currentVersion);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            // On a fresh install, getInt returns -1, so this branch runs. Any real versionCode,
            // say 12, exceeds -1 and triggers the reset below. If the lookup fails, thisVersion
            // stays 0.
            int thisVersion = 0;
            try {
                thisVersion = TinglingApp.getInstance()
                        .getPackageManager().getPackageInfo(TinglingApp.getInstance().getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // A newer app version resets the rating prompt state
            if (thisVersion > currentVersion) {
                promptingEnabled = true;
                cancelCounter = 0;
                swipeCounter = 0;
                photoLikeCounter = 0;
                readyToShow = false;
                currentVersion = thisVersion;

                // Persists every reset value so the next process start reads the same state.
                PersistenceManager.getInstance().saveBoolean(PREFERENCE_READY_TO_SHOW, readyToShow);
                PersistenceManager.getInstance().saveInt(PREFERENCE_SWIPE_COUNTER, swipeCounter);
                PersistenceManager.getInstance().saveInt(PREFERENCE_PHOTO_LIKE_COUNTER, photoLikeCounter);
                PersistenceManager.getInstance().saveInt(PREFERENCE_CURRENT_VERSION, currentVersion);
                PersistenceManager.getInstance().saveInt(PREFERENCE_CANCEL_COUNTER, cancelCounter);
                PersistenceManager.getInstance().saveBoolean(PREFERENCE_REVIEW_PROMPTING, promptingEnabled);
            }
        }
        Log.d("RateAppSingleton", "Init. data{ cancelCounter = " + cancelCounter + " }");
        // This overrides any stored promptingEnabled, including the false written by show(). With
        // cancelCounter at 2, prompting comes back on at the next start; at 3 or more it stays
        // off.
        if (cancelCounter >= COUNT_MAX_CANCELS) {
            promptingEnabled = false;
        } else {
            promptingEnabled = true;
        }
        PersistenceManager.getInstance().saveBoolean(PREFERENCE_REVIEW_PROMPTING, promptingEnabled);
    }

    public static RateAppSingleton getInstance() {

        // Created lazily on first use, and construction reads and may rewrite the stored prompt
        // state.
        if (sInstance == null) {
            sInstance = new RateAppSingleton();
        }

        return sInstance;
    }

    /**
     * Counts only while prompting is enabled. For example, the counter at 9 goes to 10, which
     * reaches COUNT_BEFORE_PHOTO_LIKE_SHOW, so readyToShow becomes true and the counter restarts
     * at 0; both values are saved on every call.
     */
    public void incrementPhotoLike() {
        if (promptingEnabled) {
            ++photoLikeCounter;
            if (photoLikeCounter >= COUNT_BEFORE_PHOTO_LIKE_SHOW) {
                readyToShow = true;
                photoLikeCounter = 0;
            }
            PersistenceManager.getInstance().saveInt(PREFERENCE_PHOTO_LIKE_COUNTER, photoLikeCounter);
            PersistenceManager.getInstance().saveBoolean(PREFERENCE_READY_TO_SHOW, readyToShow);
        }
    }

    /**
     * Swipes use the same scheme with a threshold of 40: the 40th swipe arms the prompt and resets
     * the count to 0. Both counters feed the single readyToShow flag, so whichever threshold is
     * reached first arms it.
     */
    public void incrementSwipe() {
        if (promptingEnabled) {
            ++swipeCounter;
            if (swipeCounter >= COUNT_BEFORE_SWIPE_SHOW) {
                readyToShow = true;
                swipeCounter = 0;
            }
            PersistenceManager.getInstance().saveInt(PREFERENCE_SWIPE_COUNTER, swipeCounter);
            PersistenceManager.getInstance().saveBoolean(PREFERENCE_READY_TO_SHOW, readyToShow);
        }
    }

    public boolean isPromptingEnabled() {
        return promptingEnabled;
    }

    /**
     * Callers check this before calling show(). readyToShow stays true until show() runs, even
     * after more likes or swipes.
     */
    public boolean shouldShow() {
        return readyToShow && promptingEnabled;
    }

    public void show(final Context context) {
        // Clearing and saving both flags before the dialog opens means shouldShow() returns false
        // from now on, even if the dialog never gets an answer.
        readyToShow = false;
        promptingEnabled = false;
        PersistenceManager.getInstance().saveBoolean(PREFERENCE_REVIEW_PROMPTING, promptingEnabled);
        PersistenceManager.getInstance().saveBoolean(PREFERENCE_READY_TO_SHOW, readyToShow);
        // The dialog is built on the passed context, which must be able to host a window, such as
        // an Activity.
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Holo_Dialog_NoActionBar);
        dialog.setContentView(R.layout.moonit_popup_rate_us);
        dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        Button rateMoonitButton = (Button) dialog.findViewById(R.id.rate_moonit_button);
        Button giveFeedbackButton = (Button) dialog.findViewById(R.id.give_feedback_button);
        ImageView fiveStar = (ImageView) dialog.findViewById(R.id.five_star_image);
        TextView cancelButton = (TextView) dialog.findViewById(R.id.cancel_button);
        // Underlines the cancel text so it reads as a link.
        cancelButton.setPaintFlags(cancelButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        OnClickListener rateMoonitClickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Choosing to rate sets the cancel count to 5, which is at or above
                // COUNT_MAX_CANCELS, so the constructor keeps prompting off in later runs. The
                // dismiss below then raises the count to 6.
                promptingEnabled = false;
                cancelCounter = 5;
                PersistenceManager.getInstance().saveBoolean(PREFERENCE_REVIEW_PROMPTING, promptingEnabled);
                PersistenceManager.getInstance().saveInt(PREFERENCE_CANCEL_COUNTER, cancelCounter);
                Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // The store page opens in a separate task and leaves no history entry.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                try {
                    context.startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    // No market app installed, fall back to the web store page
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())).addFlags
                            (Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET));
                }
                dialog.dismiss();
            }
        };

        rateMoonitButton.setOnClickListener(rateMoonitClickListener);
        giveFeedbackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Feedback counts as an answer too and disables prompting the same way rating
                // does.
                promptingEnabled = false;
                cancelCounter = 5;
                PersistenceManager.getInstance().saveBoolean(PREFERENCE_REVIEW_PROMPTING, promptingEnabled);
                PersistenceManager.getInstance().saveInt(PREFERENCE_CANCEL_COUNTER, cancelCounter);
                String appVersionName = "";
                try {
                    appVersionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // Builds a mailto URI with a subject and a body holding device details and the
                // user's uid from the startup response.
                StringBuffer uri = new StringBuffer();
                uri.append("mailto:").append("support@app.example").append("?subject=By MyMingling Support");

                String body = "Device Info:\n";
                body += "OS Version: " + System.getProperty("os.version") + "(" + android.os.Build.VERSION.INCREMENTAL + ")";
                body += "\nOS API Level: " + android.os.Build.VERSION.SDK_INT;
                body += "\nDevice: " + android.os.Build.DEVICE;
                body += "\nManufacturer: " + android.os.Build.MANUFACTURER;
                body += "\nModel (and Product): " + android.os.Build.MODEL + " (" + android.os.Build.PRODUCT + ")";
                body += "\nUID: " + TinglingApp.getInstance().mStartupResponse.uid;

                uri.append("&body=" + body);
                // Only spaces are encoded as %20; the newlines in the body go into the URI
                // unencoded.
                String emailUrl = uri.toString().replace(" ", "%20");
                Uri emailUri = Uri.parse(emailUrl);
                Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, emailUri);
                // A chooser titled with the contact_developer string lets the user pick the mail
                // app.
                context.startActivity(Intent.createChooser(intent, context.getString(R.string.contact_developer)));
                dialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only dismisses; the dismiss listener does the counting.
                dialog.dismiss();
            }
        });
        // Tapping the five-star image acts exactly like the rate button.
        fiveStar.setOnClickListener(rateMoonitClickListener);

        dialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Runs on every dismissal, whichever button closed the dialog, and also when it is
                // cancelled with Back. For example, with cancelCounter at 2, a cancel makes it 3,
                // which reaches COUNT_MAX_CANCELS, so prompting is switched off and saved.
                ++cancelCounter;
                Log.d("RateAppSingleton", "dismissed. cancelCounter = " + cancelCounter);
                PersistenceManager.getInstance().saveInt(PREFERENCE_CANCEL_COUNTER, cancelCounter);
                if (cancelCounter >= COUNT_MAX_CANCELS) {
                    promptingEnabled = false;
                    PersistenceManager.getInstance().saveBoolean(PREFERENCE_REVIEW_PROMPTING, promptingEnabled);
                }
            }
        });

        dialog.show();
    }
}
