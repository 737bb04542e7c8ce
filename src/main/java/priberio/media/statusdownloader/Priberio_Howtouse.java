/*
 * Shows a static help screen with two buttons: open calls Priberio_Utility.openWhatsApp with this
 * activity, and back behaves like the system back key. A banner ad is requested only when
 * Santech_Const.isActive_adMob is set.
 */
package priberio.media.statusdownloader;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import priberio.media.Santech_Const;
import priberio.media.utility.Priberio_Utility;

public class Priberio_Howtouse extends Activity {

    ImageView open,back;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.priberio_status_howtouse);
        // With ads off, mAdView stays null and the layout's AdView gets no request.
        if (Santech_Const.isActive_adMob) {
            mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }

        open = findViewById(R.id.open);

        // Listeners are named inner classes, so each reaches the enclosing activity directly.
        open.setOnClickListener(new OpenClickListener());
        back= findViewById(R.id.back);
        back.setOnClickListener(new BackClickListener());
    }

    class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    }


    class OpenClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            Priberio_Utility.openWhatsApp(Priberio_Howtouse.this);
        }
    }
}
