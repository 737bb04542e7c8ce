package priberio.media.statusdownloader;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import priberio.media.utility.Priberio_Utility;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Wraps the base context with Calligraphy, so the default font set up in TapToStartActivity
 * reaches every screen that extends this.
 */
public class Priberio_BaseActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    public void showToast(String msg) {
        Priberio_Utility.showToast(this, msg);
    }
}
