/*
 * Hosts the two timer tabs and the settings button, and owns the app-wide billing state. onCreate
 * applies the saved light or dark theme before super.onCreate, then creates the billing processor,
 * a two-page ViewPager whose pages TabLayout shows, and the settings click. The static bp and
 * purchased are shared with the rest of the app: the billing callbacks set purchased from the
 * premium_license product, and results for other requests are handed on to the fragments.
 */
package fenvonex.quicktime;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

/**
 * The launcher screen: the preset timers and the user's own timers as two tabs, and a button to
 * Settings. It holds the billing processor and whether premium was bought, which ProfileTab reads.
 */
public class Home extends AppCompatActivity implements TimersTab.OnFragmentInteractionListener,
        ProfileTab.OnFragmentInteractionListener, BillingProcessor.IBillingHandler {
    /**
     * Static so other classes and the tests can reach it; each onCreate replaces it and onDestroy
     * releases it.
     */
    static BillingProcessor bp;
    /**
     * Static, so it keeps its value across Home instances; billing callbacks overwrite it, and the
     * tests set it directly.
     */
    static boolean purchased;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved theme is applied before super.onCreate, as Settings does it.
        ThemeSharedPref sp = new ThemeSharedPref(this);
        // The dark theme also paints the status and navigation bars black.
        if (sp.loadNightModeState()) {
            setTheme(R.style.DarkTheme);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.totalBlack));
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.totalBlack));
        } else {
            // In the light theme the navigation bar takes the light background colour, and from
            // API 23 the light flags ask for dark icons on the bars.
            setTheme(R.style.AppTheme);
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.lightBG));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // No licence key: the store's key is not part of this source.
        bp = new BillingProcessor(this, null, this);

        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only for a page it cannot find in the
                // fragment manager, so after the screen turns the restored tabs are reused instead
                // of new ones.
                return position == 0 ? TimersTab.newInstance("", "") : ProfileTab.newInstance("", "");
            }

            @Override
            public int getCount() {
                // Must match getItem and getPageTitle, which give page 0 to TimersTab and every
                // other position to ProfileTab.
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.tab_timers : R.string.tab_own);
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);

        findViewById(R.id.settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Home.this, Settings.class));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Billing's own result first; anything else, such as ProfileTab's request 7, goes on to
        // the fragments.
        if (!bp.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Checked in case bp was never created; release ends the billing processor's connection
        // before the activity goes.
        if (bp != null) {
            bp.release();
        }
        super.onDestroy();
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // Any completed purchase counts as premium here; the product id is not checked.
        purchased = true;
    }

    @Override
    public void onPurchaseHistoryRestored() {
        // After a restore, and again at 342 once billing is ready, the flag is reread from the
        // premium_license product.
        purchased = bp.isPurchased("premium_license");
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
    }

    @Override
    public void onBillingInitialized() {
        purchased = bp.isPurchased("premium_license");
    }

    /**
     * Required by both tabs' listener interfaces; no tab interaction is handled here.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {
    }
}
