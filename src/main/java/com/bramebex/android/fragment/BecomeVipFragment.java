/*
 * Shows either the VIP subscription offers or the user's current membership status, and runs the
 * in-app subscription purchase through the activity's billing helper. onViewCreated binds the
 * views, installs the purchase listener and click handlers, and calls initVipStatus to choose
 * which state to show. The Inventory event then supplies prices, so initVipData can fill both plan
 * cards and the scroll view can replace the progress bar. Tapping a plan launches the purchase
 * flow, and a successful purchase is posted to the server. The SendPurchaseInfoResponse that
 * follows marks the shared startup response as VIP and ad-free, sets a local expiry date and
 * redraws the status.
 */
package com.bramebex.android.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.crashlytics.android.e;
import com.bramebex.android.R;
import com.bramebex.android.TinglingApp;
import com.bramebex.android.activities.BaseActivity;
import com.bramebex.android.api.RestJobManager;
import com.bramebex.android.api.request.purchases.PostPurchaseInfoRequest;
import com.bramebex.android.api.response.purchases.SendPurchaseInfoResponse;
import com.bramebex.android.utils.JobUtils;
import com.bramebex.android.utils.billing.IabHelper;
import com.bramebex.android.utils.billing.IabResult;
import com.bramebex.android.utils.billing.Inventory;
import com.bramebex.android.utils.billing.Purchase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BecomeVipFragment extends BaseEventFragment {

    public static final String SKU_VIP_ONE_MONTH = "viponemonth";

    public static final String SKU_VIP_ONE_YEAR = "viponeyear";

    /**
     * Set by either plan's click handler before launching the purchase flow and cleared at the
     * start of the purchase callback, so further taps are ignored while a flow is open.
     */
    private boolean clickedPurchase = false;

    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener;

    private View vipOneMonth;

    private View vipOneYear;

    /**
     * Billing inventory from the Inventory event; initVipData reads the details of both SKUs from
     * it, so it must be assigned before that method runs.
     */
    private Inventory inv;

    /**
     * SKU of the last successful purchase, recorded in the purchase callback and read when the
     * server's SendPurchaseInfoResponse arrives to work out the expiry date.
     */
    private String purchasedSku;

    private ProgressBar progressBar;

    private ScrollView scrollView;

    private LinearLayout alreadyVipContainer;

    /**
     * Fills one plan card: view is vipOneMonth or vipOneYear, and isMonthly picks the SKU, the
     * title and price strings, and whether the yearly saving line is filled.
     */
    private void initVipData(View view, boolean isMonthly) {
        Button vipButton = (Button) view.findViewById(R.id.vip_clickable_btn);

        String sku;
        if (isMonthly) {
            sku = SKU_VIP_ONE_MONTH;
        } else {
            sku = SKU_VIP_ONE_YEAR;
        }

        if (isMonthly) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            CharSequence monthly = getText(R.string.monthly_vip_membership);
            builder.append(monthly);
            // The bold span covers only the title characters appended so far; it is inclusive only
            // at its start, so the newline and price appended after it stay plain.
            builder.setSpan(new StyleSpan(Typeface.BOLD), 0, monthly.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append("\n");
            builder.append(getString(R.string.per_month, inv.getSkuDetails(sku).getPrice()));
            vipButton.setText(builder);
        } else {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            CharSequence yearly = getText(R.string.yearly_vip_membership);
            builder.append(yearly);
            builder.setSpan(new StyleSpan(Typeface.BOLD), 0, yearly.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append("\n");
            builder.append(getString(R.string.per_year, inv.getSkuDetails(sku).getPrice()));
            vipButton.setText(builder);
        }

        TextView tv = (TextView) view.findViewById(R.id.vip_price_text);
        // Html.fromHtml renders any markup the one_payment_of resource carries around the
        // formatted price.
        tv.setText(Html.fromHtml(getString(R.string.one_payment_of, inv.getSkuDetails(sku).getPrice())));

        if (!isMonthly) {
            TextView save12Text = (TextView) view.findViewById(R.id.one_year_save_text);
            // priceAmountMicros is the price times one million. Example: monthly 10,000,000 and
            // yearly 96,000,000 give 1 - 8,000,000 / 10,000,000 = 0.2, shown as 20%.
            double skuDetails1 = inv.getSkuDetails(SKU_VIP_ONE_MONTH).getPriceAmountMicros();
            double skuDetails2 = inv.getSkuDetails(SKU_VIP_ONE_YEAR).getPriceAmountMicros();
            // What the yearly plan saves on twelve months of the monthly plan
            double savePercent = 1 - (skuDetails2 / 12) / skuDetails1;
            // Math.floor truncates, so a saving of 0.199 is shown as 19%, not 20%.
            save12Text.setText(getString(R.string.save_percent, Integer.toString((int)Math.floor(savePercent * 100))) + "%");
        }
    }

    /**
     * Chooses the screen state from the shared startup response's vip flag. Members get the VIP
     * title and the container showing the expiry, reformatted from yyyy-MM-dd to MMM dd, yyyy,
     * with both offers hidden. Others get the offers, with the container hidden. Runs at view
     * creation and again after a purchase is confirmed.
     */
    private void initVipStatus() {
        if (TinglingApp.getInstance().mStartupResponse.vip) {
            ((BaseActivity) getActivity()).getSupportActionBar().setTitle(R.string.vip_status);
            alreadyVipContainer.setVisibility(View.VISIBLE);
            TextView textView = (TextView) alreadyVipContainer.findViewById(R.id.membership_valid_through);
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat f2 = new SimpleDateFormat("MMM dd, yyyy");
            try {
                Date mStartDate = f.parse(TinglingApp.getInstance().mStartupResponse.premiumExpiry);
                textView.setText(getString(R.string.membership_expires,
                        f2.format(mStartDate)));

            } catch (ParseException ex) {
                // On an unparseable expiry the text view keeps the text it had, and the code below
                // still hides both offers.
                ex.printStackTrace();
                e.a(ex);
            }
            vipOneYear.setVisibility(View.GONE);
            vipOneMonth.setVisibility(View.GONE);
        } else {
            ((BaseActivity) getActivity()).getSupportActionBar().setTitle(R.string.become_vip);
            alreadyVipContainer.setVisibility(View.GONE);
            vipOneYear.setVisibility(View.VISIBLE);
            vipOneMonth.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_become_vip, container, false);
    }

    /**
     * Runs once the server has the purchase info. It hides the dialog shown in the purchase
     * callback, marks the user VIP and ad-free in the shared startup response, builds an expiry of
     * today plus the plan length, and redraws the status.
     */
    public void onEventMainThread(SendPurchaseInfoResponse event) {
        ((BaseActivity) getActivity()).hideProgressDialog();
        TinglingApp.getInstance().mStartupResponse.vip = true;
        TinglingApp.getInstance().mStartupResponse.noads = true;

        long millisAmount = 0;
        Date startDate = new Date();

        if (purchasedSku != null) {
            if (purchasedSku.equals(SKU_VIP_ONE_MONTH)) {
                // 1000L makes the product a long: 30 days is 2,592,000,000 ms, which is above the
                // int maximum of 2,147,483,647 and would overflow in int arithmetic.
                millisAmount = 1000L * 60 * 60 * 24 * 30;
            } else if (purchasedSku.equals(SKU_VIP_ONE_YEAR)) {
                millisAmount = 1000L * 60 * 60 * 24 * 365;
            }
        }
        // If purchasedSku is null or matches neither SKU, millisAmount stays 0 and the expiry is
        // today.
        startDate.setTime(startDate.getTime() + millisAmount);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");

        // Stored in the same yyyy-MM-dd pattern that initVipStatus parses back.
        TinglingApp.getInstance().mStartupResponse.premiumExpiry = f.format(startDate);

        initVipStatus();
    }

    /**
     * Stores the inventory, then shows the priced plan cards in place of the progress bar.
     */
    public void onEventMainThread(Inventory event) {
        inv = event;

        // A null vipOneMonth means onViewCreated has not bound the views yet. The 100 ms delay
        // gives it time to run, and the delayed task relies on the cards, progress bar and scroll
        // view being set by then.
        if (vipOneMonth == null) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                    scrollView.setVisibility(View.VISIBLE);

                    initVipData(vipOneMonth, true);
                    initVipData(vipOneYear, false);
                }
            }, 100);
        } else {
            progressBar.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);

            initVipData(vipOneMonth, true);
            initVipData(vipOneYear, false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        scrollView = (ScrollView) view.findViewById(R.id.scrollview_container);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);

        // On failure, only the click guard is cleared and a debug log is written. On success, it
        // shows a progress dialog, queues the purchase's original JSON and the activity's default
        // email at high priority, and records the SKU for the response handler.
        mPurchaseFinishedListener =
                new IabHelper.OnIabPurchaseFinishedListener() {
                    @Override
                    public void onIabPurchaseFinished(IabResult result,
                                                      com.bramebex.android.utils.billing.Purchase purchase) {
                        // Cleared before the outcome is checked, so a failed or cancelled purchase
                        // lets the user try again.
                        clickedPurchase = false;
                        if (result.isFailure()) {
                            if (TinglingApp.DEBUG) {
                                Log.d("Billing", "Error purchasing: " + result);
                            }

                            return;
                        } else {
                            ((BaseActivity) getActivity()).showProgressDialog(R.string.processing_payment);
                            String defaultEmail = ((BaseActivity) getActivity()).getDefaultEmail();
                            RestJobManager.execute(new PostPurchaseInfoRequest(purchase.getOriginalJson(), defaultEmail), JobUtils.HIGH);
                            purchasedSku = purchase.getSku();
                        }
                    }

        };

        vipOneMonth = view.findViewById(R.id.vip_one_month);
        vipOneYear = view.findViewById(R.id.vip_one_year);

        vipOneMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard lets only the first tap launch a flow; both buttons share the same
                // flag and listener.
                if (!clickedPurchase) {
                    clickedPurchase = true;
                    ((BaseActivity) getActivity()).getHelper().launchSubscriptionPurchaseFlow(getActivity(),
                            SKU_VIP_ONE_MONTH, 42, mPurchaseFinishedListener);
                }
            }
        });

        vipOneYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!clickedPurchase) {
                    clickedPurchase = true;
                    ((BaseActivity) getActivity()).getHelper().launchSubscriptionPurchaseFlow(getActivity(),
                            SKU_VIP_ONE_YEAR, 42, mPurchaseFinishedListener);
                }
            }
        });

        // Bound before initVipStatus runs, because that method toggles this container.
        alreadyVipContainer = (LinearLayout) view.findViewById(R.id.already_vip_container);

        initVipStatus();
    }
}
