package com.bramebex.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bramebex.android.R;
import com.bramebex.android.TinglingApp;
import com.bramebex.android.api.RestJobManager;
import com.bramebex.android.api.model.Product;
import com.bramebex.android.api.request.purchases.GetPowersPurchaseOptions;
import com.bramebex.android.api.request.purchases.PostPurchaseInfoRequest;
import com.bramebex.android.api.response.purchases.GetPurchasePackagesResponse;
import com.bramebex.android.api.response.purchases.SendPurchaseInfoResponse;
import com.bramebex.android.fragment.BecomeVipFragment;
import com.bramebex.android.ui.adapter.StarPowerPackageAdapter;
import com.bramebex.android.utils.JobUtils;
import com.bramebex.android.utils.billing.IabHelper;
import com.bramebex.android.utils.billing.IabResult;
import com.bramebex.android.utils.billing.Inventory;
import com.bramebex.android.utils.billing.Purchase;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * VIP hosts BecomeVipFragment; CREDITS lists the credit packages. Either way the billing helper is
 * set up here and the queried Inventory is posted on the bus for the screen to show prices.
 */
public class PurchaseActivity extends BaseActivity {

    public static final String EXTRA_PURCHASE_TYPE = "extra_purchase_type";

    public enum PurchaseType { VIP, CREDITS }

    private static final int PURCHASE_REQUEST = 10001;
    private static final int MENU_FAQ = 1;

    private PurchaseType purchaseType;
    private List<String> skuList = new ArrayList<>();
    private boolean billingReady = false;
    private boolean purchaseInProgress = false;

    private ListView list;
    private ProgressBar progress;
    private StarPowerPackageAdapter mAdapter;

    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            purchaseInProgress = false;
            if (result.isFailure()) {
                if (TinglingApp.DEBUG) {
                    Log.d("Billing", "Error purchasing: " + result);
                }
                return;
            }

            showProgressDialog(R.string.processing_payment);
            purchaseMap.put(purchase.getOrderId(), purchase);
            RestJobManager.execute(new PostPurchaseInfoRequest(purchase.getOriginalJson(), getDefaultEmail()), JobUtils.HIGH);
        }
    };

    private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            hideProgressDialog();
            if (result.isSuccess()) {
                Toast.makeText(PurchaseActivity.this, R.string.purchase_credits_added, Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
            }
        }
    };

    private void buy(Product product) {
        if (!billingReady || mHelper == null) {
            Toast.makeText(this, R.string.purchase_billing_unavailable, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!purchaseInProgress) {
            purchaseInProgress = true;
            mHelper.launchPurchaseFlow(this, product.productId, PURCHASE_REQUEST, mPurchaseFinishedListener);
        }
    }

    @Override
    protected IabHelper.QueryInventoryFinishedListener getQueryFinishedListener() {
        return new IabHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                if (result.isFailure() || inventory == null) {
                    Toast.makeText(PurchaseActivity.this, R.string.purchase_billing_unavailable, Toast.LENGTH_SHORT).show();
                    return;
                }
                // BecomeVipFragment shows the price of both subscriptions
                if (purchaseType == PurchaseType.VIP && (inventory.getSkuDetails(BecomeVipFragment.SKU_VIP_ONE_MONTH) == null
                        || inventory.getSkuDetails(BecomeVipFragment.SKU_VIP_ONE_YEAR) == null)) {
                    Toast.makeText(PurchaseActivity.this, R.string.purchase_billing_unavailable, Toast.LENGTH_SHORT).show();
                    return;
                }

                billingReady = true;
                EventBus.getDefault().postSticky(inventory);
            }
        };
    }

    @Override
    protected List<String> getSkuList() {
        return skuList;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restoreActionBar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        int type = getIntent().getIntExtra(EXTRA_PURCHASE_TYPE, PurchaseType.VIP.ordinal());
        purchaseType = type == PurchaseType.CREDITS.ordinal() ? PurchaseType.CREDITS : PurchaseType.VIP;

        if (purchaseType == PurchaseType.VIP) {
            setTitle(R.string.become_vip);
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction()
                        .add(android.R.id.content, new BecomeVipFragment())
                        .commit();
            }
            skuList.add(BecomeVipFragment.SKU_VIP_ONE_MONTH);
            skuList.add(BecomeVipFragment.SKU_VIP_ONE_YEAR);
            setupBillingHelper();
        } else {
            setTitle(R.string.credits);
            setContentView(R.layout.base_nonswipe_listview);
            list = (ListView) findViewById(android.R.id.list);
            progress = (ProgressBar) findViewById(R.id.progress);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    buy(mAdapter.getItem(position));
                }
            });

            RestJobManager.execute(new GetPowersPurchaseOptions(), JobUtils.HIGH);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_FAQ, Menu.NONE, R.string.what_are_vip_and_credits);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().removeStickyEvent(Inventory.class);
        super.onDestroy();
    }

    public void onEventMainThread(GetPurchasePackagesResponse response) {
        if (purchaseType != PurchaseType.CREDITS) {
            return;
        }
        List<Product> products = response.products != null ? response.products : new ArrayList<Product>();

        skuList.clear();
        for (Product product : products) {
            skuList.add(product.productId);
        }

        mAdapter = new StarPowerPackageAdapter(this, products);
        list.setAdapter(mAdapter);
        progress.setVisibility(View.GONE);

        if (mHelper == null) {
            setupBillingHelper();
        }
    }

    public void onEventMainThread(SendPurchaseInfoResponse response) {
        // VIP subscriptions are handled by BecomeVipFragment and are not consumed
        if (purchaseType != PurchaseType.CREDITS) {
            return;
        }
        Purchase purchase = purchaseMap.remove(response.orderId);
        if (purchase != null && mHelper != null) {
            mHelper.consumeAsync(purchase, mConsumeFinishedListener);
        } else {
            hideProgressDialog();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                return true;
            case MENU_FAQ:
                startActivity(new Intent(this, VipFaqActivity.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
