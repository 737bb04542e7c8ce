/*
 * Launch activity whose whole flow is a delayed hand-off from onCreate to StartActivityRunnable,
 * while Back ends the entire process through System.exit.
 */
package priberio.media.statusdownloader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

/**
 * Shows the splash for SPLASH_TIME_OUT ms (5000 = 5 s), then opens Priberio_StatusStart and
 * finishes, so Back cannot return here.
 */
public class Priberio_StatusSplash extends Activity {
    private static int SPLASH_TIME_OUT = 5000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.priberio_crown_splash);
        // Handler() binds to the main looper here, so StartActivityRunnable runs on the UI thread
        // once the delay has passed.
        new Handler().postDelayed(new StartActivityRunnable(), SPLASH_TIME_OUT);
    }

    class StartActivityRunnable implements Runnable {
        @Override
        public void run() {
            startActivity(new Intent(Priberio_StatusSplash.this, Priberio_StatusStart.class));
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        System.exit(0);
        finish();

    }
}
