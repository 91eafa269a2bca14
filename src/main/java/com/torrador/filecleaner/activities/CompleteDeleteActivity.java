/*
 * Screen shown after deletion finishes, with a banner ad. Both back and goToMain return to
 * MainActivity through the shared interstitial ad helper.
 */
package com.torrador.filecleaner.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.torrador.filecleaner.R;
import com.torrador.filecleaner.util.BannerAdHelper;

public class CompleteDeleteActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_delete);

        new BannerAdHelper(this,false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back passes true as the last argument to showAd, while goToMain passes false. What
        // differs between the two calls is decided inside the helper.
        MainActivity.interstitialAdHelper.showAd(this,new Intent(this,MainActivity.class),true);
    }

    public void goToMain(View view) {
        MainActivity.interstitialAdHelper.showAd(this,new Intent(this,MainActivity.class),false);
    }
}
