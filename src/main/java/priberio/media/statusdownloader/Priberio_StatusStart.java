/*
 * Sets up a three-page ViewPager tied to the tab strip and forwards each page selection to pages
 * that implement Priberio_FragmentInterface. It opens the how-to screen on the first start and
 * requests storage write permission when it is not granted. Each permission result is stored in
 * Priberio_PrefManager, which onCreate creates before any request is made. Menu items open the
 * how-to and saved-stories screens.
 */
package priberio.media.statusdownloader;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import priberio.media.fragment.PriberioFragmentMore;
import priberio.media.fragment.PriberioFragmentSaved;
import priberio.media.fragment.PriberioFragmentStatus;
import priberio.media.utility.Priberio_FragmentInterface;
import priberio.media.utility.Priberio_PrefManager;
import priberio.media.utility.Priberio_Utility;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Main screen: Status, Saved and More pages under tabs. A page that is selected is told it became
 * visible. The first start opens the how-to screen once.
 */
public class Priberio_StatusStart extends Priberio_BaseActivity {
    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * Its length is the page count, and its order must match getItem: 0 is Status, 1 is Saved, and
     * anything else is More.
     */
    private static final String[] TITLES = {"Status", "Saved", "More"};
    private Priberio_PrefManager prefManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.priberio_status_start);
        setSupportActionBar(findViewById(R.id.toolbar));

        final ViewPager pagerMain = findViewById(R.id.pagerMain);
        final MyPagerAdapterMain adapterMain = new MyPagerAdapterMain(getSupportFragmentManager());
        pagerMain.setAdapter(adapterMain);
        ((TabLayout) findViewById(R.id.tabLayout)).setupWithViewPager(pagerMain);
        pagerMain.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // On a FragmentPagerAdapter, instantiateItem returns the fragment already added
                // for that position when one exists, so the call reaches the page on screen rather
                // than a new copy.
                Object page = adapterMain.instantiateItem(pagerMain, position);
                // Pages that do not implement the interface are skipped.
                if (page instanceof Priberio_FragmentInterface) {
                    ((Priberio_FragmentInterface) page).fragmentBecameVisible();
                }
            }
        });

        prefManager = new Priberio_PrefManager(this);
        // The flag is set before the how-to screen starts, so that screen opens once even if the
        // user leaves it straight away.
        if (!prefManager.isDialogHowToShown()) {
            prefManager.setDialogHowToIsShown();
            startActivity(new Intent(this, Priberio_Howtouse.class));
        }
        // Asked on every start while the permission is missing; the answer arrives in
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // permissions and grantResults are parallel arrays. An empty result, as after a
            // cancelled request, stores nothing.
            for (int i = 0; i < grantResults.length; i++) {
                prefManager.setPermissionStatus(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_status_start, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menuHowToUse) {
            startActivity(new Intent(this, Priberio_Howtouse.class));
            return true;
        } else if (item.getItemId() == R.id.menuSavedStories) {
            startActivity(new Intent(this, Priberio_SavedStories.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class MyPagerAdapterMain extends FragmentPagerAdapter {

        MyPagerAdapterMain(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return new PriberioFragmentStatus();
            } else if (position == 1) {
                return PriberioFragmentSaved.newInstance(Priberio_Utility.STATUS_SAVED);
            }
            // Any position past 1 falls through to More. getCount keeps positions within 0..2.
            return new PriberioFragmentMore();
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The pager passes positions within 0..getCount()-1, so the index is always in range.
            return TITLES[position];
        }
    }
}
