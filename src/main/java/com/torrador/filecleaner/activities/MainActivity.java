/*
 * Runs the app's main screen, which fills the layout with MainFragment, puts a deleted-file count
 * badge on the first bottom-navigation item, and builds a speed-dial menu for rating, following
 * and removing ads. onCreate reads the ad-block flag first: if it is set, only the activity_no
 * layout is shown; otherwise init, the ad helpers, billing and the speed dial are set up in that
 * order. The fragment calls onItemClick through ItemClickListener to refresh the count field and
 * the badge. The delete button opens DeleteActivity only while that count is above zero.
 */
package com.torrador.filecleaner.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.leinardi.android.speeddial.SpeedDialActionItem;
import com.leinardi.android.speeddial.SpeedDialView;
import com.torrador.filecleaner.Constant;
import com.torrador.filecleaner.FilterFileViewModel;
import com.torrador.filecleaner.ItemClickListener;
import com.torrador.filecleaner.R;
import com.torrador.filecleaner.db.StaticDaoInstance;
import com.torrador.filecleaner.fragments.MainFragment;
import com.torrador.filecleaner.util.BannerAdHelper;
import com.torrador.filecleaner.util.BillingHelper;
import com.torrador.filecleaner.util.InterstitialAdHelper;
import com.torrador.filecleaner.util.SharedPrefHelper;
import com.torrador.filecleaner.util.WebLink;

public class MainActivity extends AppCompatActivity implements ItemClickListener {

    private FirebaseAnalytics firebaseAnalytics;
    BillingHelper billingHelper;
    private TextView badgeText;
    /**
     * Number of deleted files as last read in onItemClick; it stays 0 until the first call, so the
     * delete button does nothing before then.
     */
    private int count = 0;
    private SpeedDialView speedDialView;
    /**
     * Read in onCreate before floatingActionButton runs, because that method uses it to decide
     * whether the remove-ads action is added.
     */
    private boolean adFreeSharedPref;
    private SharedPrefHelper sharedPrefHelper;
    private Toolbar toolbar;
    /**
     * Static, so the value is shared by every instance of this activity and is replaced each time
     * onCreate takes the non-blocked branch.
     */
    public static InterstitialAdHelper interstitialAdHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen flag is set before setContentView so the first layout is drawn without
        // the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);

        // Both preference flags below are read through this one helper, and false is the default
        // when a flag was never written.
        sharedPrefHelper = new SharedPrefHelper(MainActivity.this, getString(R.string.iap_products));
        // When the ad-block flag is set, the activity shows activity_no and skips everything else.
        // Toolbar, badge, ads, billing and speed dial stay unset, and badgeText stays null because
        // only init assigns it.
        boolean isAdblock = sharedPrefHelper.getBoolean(getString(R.string.is_ad_blocked), false);
        if (isAdblock) {
            setContentView(R.layout.activity_no);
        } else {
            init();
            // Must run before floatingActionButton, which reads this flag to build its menu.
            adFreeSharedPref = sharedPrefHelper.getBoolean(getString(R.string.is_ad_free), false);
            // No reference to this banner helper is kept by the activity.
            new BannerAdHelper(MainActivity.this, false);
            interstitialAdHelper = new InterstitialAdHelper(MainActivity.this);
            billingHelper = new BillingHelper(MainActivity.this);
            floatingActionButton();
        }
    }

    private void init() {
        StaticDaoInstance.updateFilesStatus(MainActivity.this);
        toolbar = findViewById(R.id.toolbar_id);
        setSupportActionBar(toolbar);
        // replace rather than add, so any fragment already in R.id.frag is removed first.
        getSupportFragmentManager().beginTransaction().replace(R.id.frag, new MainFragment()).commit();
        BottomNavigationView bottomNavigationView = findViewById(R.id.bottom_nav_id);
        // The bottom navigation view's first child is cast to its menu view, and that menu view's
        // child 0 is the first menu item, where the badge goes.
        BottomNavigationMenuView bottomNavigationMenuView = (BottomNavigationMenuView) bottomNavigationView.getChildAt(0);
        BottomNavigationItemView itemView = (BottomNavigationItemView) bottomNavigationMenuView.getChildAt(0); // 0 is the index of the menu item
        // Passing the menu view as parent with attachToRoot false gives the badge its layout
        // params; the badge is then added to the item view instead of the menu view.
        View badge = LayoutInflater.from(this).inflate(R.layout.badge, bottomNavigationMenuView, false);
        badgeText = badge.findViewById(R.id.notification_badge);
        // Starts at "0" to match the initial value of count.
        badgeText.setText("0");
        itemView.addView(badge); // add layout to menu item view
        // Returning true marks the tapped item as selected whatever it is; only deleteBtn has an
        // action.
        bottomNavigationView.setOnNavigationItemSelectedListener(item -> {
            if (item.getItemId() == R.id.deleteBtn) {
                // With count at 0, for example before onItemClick has run, tapping delete does not
                // open DeleteActivity.
                if (count > 0) {
                    Intent i = new Intent(MainActivity.this, DeleteActivity.class);
                    startActivity(i);
                }
            }
            return true;
        });
    }

    @Override
    public void onItemClick() {
        // The count is read once per click; the observer below writes this stored value to the
        // badge whenever the file list emits.
        count = StaticDaoInstance.getDeletedFilesCount(MainActivity.this);
        // ViewModelProviders.of(this) is scoped to the activity, so repeated clicks get the same
        // FilterFileViewModel instance.
        FilterFileViewModel viewModel = ViewModelProviders.of(this).get(FilterFileViewModel.class);
        viewModel.getAllFiles(this, Constant.FILTER_KEY, Constant.ALL_FILE).observe(this, files -> {
            badgeText.setText(String.valueOf(count));
        });
    }

    private void floatingActionButton() {
        speedDialView = findViewById(R.id.speedDial);
        // The same label color is used for the main button's icon whether the menu is open or
        // closed.
        speedDialView.setMainFabOpenedIconColor(ResourcesCompat.getColor(getResources(), R.color.floating_menu_label, getTheme()));
        speedDialView.setMainFabClosedIconColor(ResourcesCompat.getColor(getResources(), R.color.floating_menu_label, getTheme()));
        speedDialView.addActionItem(new SpeedDialActionItem.Builder(R.id.rate_us, R.drawable.rate_us)
                .setFabBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.rate_us, getTheme()))
                .setLabel(R.string.rate_us)
                .setLabelBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.rate_us, getTheme()))
                .setLabelColor(ResourcesCompat.getColor(getResources(), R.color.floating_menu_label, getTheme()))
                .setTheme(R.style.FloatingMenu)
                .setFabImageTintColor(ResourcesCompat.getColor(getResources(), R.color.floating_menu_label, getTheme()))
                .create());
        speedDialView.addActionItem(new SpeedDialActionItem.Builder(R.id.follow_us, R.drawable.follow_us)
                .setFabBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.follow_us, getTheme()))
                .setLabel(R.string.follow_us)
                .setLabelBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.follow_us, getTheme()))
                .setLabelColor(ResourcesCompat.getColor(getResources(), R.color.floating_menu_label, getTheme()))
                .setTheme(R.style.FloatingMenu)
                .setFabImageTintColor(ResourcesCompat.getColor(getResources(), R.color.floating_menu_label, getTheme()))
                .create());
        // The remove-ads action is added only while the ad-free flag is false, so the ad_free case
        // below can only be chosen in that state.
        if (!adFreeSharedPref) {
            speedDialView.addActionItem(new SpeedDialActionItem.Builder(R.id.ad_free, R.drawable.remove_ads)
                    .setFabBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.remove_ads, getTheme()))
                    .setLabel(R.string.remove_ads)
                    .setLabelBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.remove_ads, getTheme()))
                    .setLabelColor(ResourcesCompat.getColor(getResources(), R.color.floating_menu_label, getTheme()))
                    .setTheme(R.style.FloatingMenu)
                    .setFabImageTintColor(ResourcesCompat.getColor(getResources(), R.color.floating_menu_label, getTheme()))
                    .create());
        }
        speedDialView.setOnActionSelectedListener(new SpeedDialView.OnActionSelectedListener() {
            @Override
            public boolean onActionSelected(SpeedDialActionItem speedDialActionItem) {
                switch (speedDialActionItem.getId()) {
                    case R.id.rate_us:
                        WebLink.rateUs(MainActivity.this);
                        break;
                    case R.id.follow_us:
                        WebLink.facebookUrl(MainActivity.this);
                        break;
                    case R.id.ad_free:
                        // The product id passed here is a fixed string in the code and is not read
                        // from the iap_products resource.
                        billingHelper.queryPurchase("com.torrador.filecleaner.remove.ads");
                        break;
                }
                // Returning false lets the speed-dial library close the menu after any action.
                return false;
            }
        });
    }
}
