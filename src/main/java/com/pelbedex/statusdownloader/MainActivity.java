/*
 * Hosts the tabbed screen that lists captured notification messages. onCreate builds the pager and
 * tabs, opens a DbAdapter, asks for storage and notification-listener access, registers a receiver
 * for the in-app refresh broadcast, and either schedules JobSchedulerService (Lollipop and later)
 * or starts the listener service directly. Each onResume reopens the database and reloads rows on
 * a background AsyncTask into dataList, which the search box filters by name and pushes into the
 * static DeletedFragment instance. The banner slot tries a Facebook banner first and falls back to
 * AdMob; facebookBannerFailed keeps the two loaders from calling each other again.
 */
package com.pelbedex.statusdownloader;

import android.Manifest;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.viewpager.widget.ViewPager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.material.tabs.TabLayout;
import com.pelbedex.statusdownloader.activities.SettingsActivity;
import com.pelbedex.statusdownloader.adapter.FragmentAdapter;
import com.pelbedex.statusdownloader.adapter.HomeAdapter;
import com.pelbedex.statusdownloader.fragments.DeletedFragment;
import com.pelbedex.statusdownloader.model.DataModel;
import com.pelbedex.statusdownloader.other.Constants;
import com.pelbedex.statusdownloader.other.Utilities;
import com.pelbedex.statusdownloader.service.DbAdapter;
import com.pelbedex.statusdownloader.service.JobSchedulerService;
import com.pelbedex.statusdownloader.service.SharedPreference;

import java.util.ArrayList;
import java.util.Iterator;

public class MainActivity extends AppCompatActivity {
    public static MainActivity mainActivity;
    /**
     * Static flags visible app-wide; of these, only RESUME_FROM_IMAGEVIEWACTIVITY is read here, in
     * LoadUserDataTask.onPostExecute, to decide whether the pager is rebuilt after a reload.
     */
    public static Boolean RESUME_FROM_IMAGEVIEWACTIVITY = false, isShowAd = false, isShowInter = false;
    JobScheduler jobScheduler;
    DbAdapter dbAdapter;
    SharedPreference sharedPreference;
    FragmentAdapter fragmentAdapter;
    ViewPager viewPager;
    SearchView searchView;
    HomeAdapter homeAdapter;
    TabLayout tabLayout;
    /**
     * Replaced wholesale by LoadUserDataTask and read by the search filter, so a search typed
     * before the first load finishes matches nothing.
     */
    ArrayList<DataModel> dataList = new ArrayList<>();
    /**
     * Written in onPause and read after a reload, so the pager returns to the tab the user left.
     */
    private int savedPagePosition = 0;
    /**
     * The initializer runs during construction, so this simply holds the activity itself as a
     * Context for the banner loaders.
     */
    Context mContext = MainActivity.this;
    private AlertDialog notificationAccessDialog;
    /**
     * Registered in onCreate and unregistered in onDestroy, so both lifecycle calls must stay
     * paired.
     */
    private ImageChangeBroadcastReceiver imageChangeReceiver;
    // Set once the Facebook banner fails, so the AdMob fallback does not ask it again.
    private boolean facebookBannerFailed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_main);
        RelativeLayout Ad_Layout = findViewById(R.id.bnr);
        // The banner is only requested when a connection is present; otherwise the slot is left
        // untouched.
        if (InternetConnection.checkConnection(mContext)) {
            fb_baner(Ad_Layout, mContext);
        }
        initViewPager();
        // Must be created before showMiAutoStartDialog, which reads a stored value from it.
        sharedPreference = new SharedPreference();
        Constants.EXIT_APP_VALUE = 2;
        showMiAutoStartDialog();

        // The answer arrives in onRequestPermissionsResult, which only acts on request code 1.
        if (!Utilities.checkPermissionForReadExtertalStorage(this)) {
            Utilities.requestPermissionForReadExtertalStorage(this);
        }
        // This adapter lives until onResume swaps it for a new one; the last one is closed in
        // onDestroy.
        dbAdapter = new DbAdapter(this);
        dbAdapter.open();
        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.vpPager);
        fragmentAdapter = new FragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(fragmentAdapter);
        tabLayout.setupWithViewPager(viewPager);
        setTitle("WhatsDeleted");

        // The dialog appears on every launch until access is granted, because a "No" answer stores
        // nothing.
        if (!Utilities.isNotificationServiceEnabled(this)) {
            Log.v("ISNOT", "===" + Utilities.isNotificationServiceEnabled(this));
            notificationAccessDialog = createNotificationAccessDialog();
            notificationAccessDialog.show();
        }

        // Add the broadcast receiver:
        imageChangeReceiver = new ImageChangeBroadcastReceiver();
        // The action must equal the literal the listener service broadcasts with; otherwise the
        // list never refreshes on new notifications.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.github.exampledev.notificationlistenerexample");
        registerReceiver(imageChangeReceiver, filter);
        // Job id 1 is reused, so each launch replaces the previously scheduled job instead of
        // adding another.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
            // setPeriodic takes milliseconds; 900001 ms is just over 15 minutes between runs.
            JobInfo.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? new JobInfo.Builder(1, new ComponentName(getPackageName(), JobSchedulerService.class.getName())).setPeriodic(900001L) : new JobInfo.Builder(1, new ComponentName(getPackageName(), JobSchedulerService.class.getName())).setPeriodic(540000L);
            this.jobScheduler.schedule(builder.build());
            // Returning here means the direct startService call below runs only on versions before
            // Lollipop.
            return;
        }
        startService(new Intent(this, NotificationListenerExampleService.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered before the database is closed, so no refresh can arrive
        // while the adapter is shutting down.
        unregisterReceiver(imageChangeReceiver);
        dbAdapter.close();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        new MenuInflater(this).inflate(R.menu.menu, menu);
        MenuItem item = menu.findItem(R.id.menu_search);
        // The action view's search button gets the app's own icon before the searchable
        // configuration is attached.
        SearchView actionView = (SearchView) MenuItemCompat.getActionView(item);
        ((ImageView) actionView.findViewById(R.id.search_button)).setImageResource(R.drawable.ic_action_search);
        SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        actionView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // This is the same action view as above, kept in a field so the listener callbacks can
        // collapse it.
        searchView = (SearchView) item.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                View view = getCurrentFocus();
                searchView.setIconified(true);
                searchView.onActionViewCollapsed();
                if (s != null) {
                    InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    im.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                String lowercaseString = s.toLowerCase();
                ArrayList<DataModel> filteredGroupData = new ArrayList<>();
                Iterator<DataModel> it = dataList.iterator();
                while (it.hasNext()) {
                    DataModel dataModel = it.next();
                    if (dataModel.getName().toLowerCase().contains(lowercaseString)) {
                        filteredGroupData.add(dataModel);
                    }
                }
                // The filtered copy goes to the static fragment instance; dataList itself is never
                // trimmed, so later queries still search every row.
                DeletedFragment.deletedFragment.refresh(filteredGroupData);
                return true;
            }
        });
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // permissions and grantResults are parallel arrays, so index i pairs each permission with
        // its own result.
        if (requestCode == 1) {
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                int grantResult = grantResults[i];
                if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    // The pager adapter is recreated so the fragments load again now that
                    // storage can be read.
                    if (grantResult == PackageManager.PERMISSION_GRANTED) {
                        viewPager = findViewById(R.id.vpPager);
                        fragmentAdapter = new FragmentAdapter(getSupportFragmentManager());
                        viewPager.setAdapter(fragmentAdapter);
                        tabLayout.setupWithViewPager(viewPager);
                    } else {
                        Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
        // The superclass still receives every result, including request codes this method ignores.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh adapter replaces the previous one, now closed, on every resume, and the rows are
        // read off the main thread by LoadUserDataTask.
        dbAdapter.close();
        dbAdapter = new DbAdapter(this);
        dbAdapter.open();
        // The rows load asynchronously; dataList keeps its previous contents until doInBackground
        // replaces it.
        new LoadUserDataTask().execute();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stored before the activity leaves the foreground so LoadUserDataTask can restore the
        // page after recreating the adapter.
        savedPagePosition = viewPager.getCurrentItem();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the settings item is handled, yet true is returned for every item, so no selection
        // reaches the superclass.
        if (item.getItemId() == R.id.settings) {
            startActivity(new Intent(this, SettingsActivity.class));

        }
        return true;
    }

    /**
     * Building the dialog has no side effects. "Yes" opens the system screen where
     * notification-listener access is granted; "No" only dismisses it.
     */
    private AlertDialog createNotificationAccessDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(R.string.app_name);
        alertDialogBuilder.setMessage(R.string.notification_listener_service_explanation);
        alertDialogBuilder.setPositiveButton(R.string.yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
                    }
                });
        alertDialogBuilder.setNegativeButton(R.string.no,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        return alertDialogBuilder.create();
    }


    /**
     * Shown only while the "miAutoStart" preference is unset and Build.MANUFACTURER matches the
     * string in the check. "Yes" tries to open the vendor's autostart screen; any failure to start
     * it is printed and ignored, and the preference is saved either way so the prompt never
     * returns. "No" saves nothing, so the prompt reappears on the next launch.
     */
    private void showMiAutoStartDialog() {
        Log.v("MANUFA", "xiaomi");
        if (sharedPreference.getValue(this, "miAutoStart") == null && "xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(R.string.app_name);
            alertDialogBuilder.setMessage(R.string.mi_autostart_explanion);
            alertDialogBuilder.setPositiveButton(R.string.yes,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
                            try {
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            sharedPreference.save(MainActivity.this, "miAutoStart", "enabled");
                        }
                    });
            alertDialogBuilder.setNegativeButton(R.string.no,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            alertDialogBuilder.create().show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back no longer navigates; it asks for confirmation in a dialog that cannot be cancelled,
        // so the user must pick "Yes" or "No".
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Exit Application?");
        alertDialogBuilder
                .setMessage("Click yes to exit!")
                .setCancelable(false)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Exiting sends the task to the background first, then ends the
                                // process outright rather than finishing the activity.
                                moveTaskToBack(true);
                                Process.killProcess(Process.myPid());
                                System.exit(1);
                            }
                        })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

// create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

// show it
        alertDialog.show();
    }

    private void initViewPager() {
        viewPager = findViewById(R.id.vpPager);
    }

    /**
     * Loads a Facebook Audience Network banner. On error it calls Banner once; Banner's failure
     * does not call back here. Exceptions thrown during setup are ignored.
     */
    public void fb_baner(RelativeLayout ad_layout, Context context) {
        try {
            // The placement id comes from a string resource; the banner is a fixed 50dp-high strip
            // added to the slot before loading.
            AdView adView = new AdView(context, getString(R.string.fb_bnr), AdSize.BANNER_HEIGHT_50);
            ad_layout.addView(adView);
            adView.setAdListener(new com.facebook.ads.AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // fall back to the AdMob banner
                    facebookBannerFailed = true;
                    Banner(ad_layout, context);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // The slot becomes visible only once an ad has loaded, whichever network
                    // supplied it.
                    ad_layout.setVisibility(View.VISIBLE);

                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
            // Loading is asynchronous; the outcome reaches the listener above, not this method.
            adView.loadAd();
        } catch (Exception e) {
        }


    }

    /**
     * Loads an AdMob banner into the same layout. onAdFailedToLoad hands control back to fb_baner
     * only if the Facebook banner has not failed.
     */
    public void Banner(RelativeLayout Ad_Layout, Context context) {
        com.google.android.gms.ads.AdView mAdView;
        // Builds an AdMob banner of standard size with its unit id taken from a string resource.
        mAdView = new com.google.android.gms.ads.AdView(context);
        mAdView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
        mAdView.setAdUnitId(getString(R.string.ads_bnr));
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        Ad_Layout.addView(mAdView);
        mAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                // Reveals the shared slot just as the Facebook path does when its banner loads.
                Ad_Layout.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // fall back to the Facebook banner
                if (!facebookBannerFailed)
                    fb_baner(Ad_Layout, context);
            }

        });
    }

    /**
     * doInBackground runs off the main thread and only swaps dataList. onPostExecute runs on the
     * main thread, builds a HomeAdapter over the new rows, and rebuilds the pager only when
     * RESUME_FROM_IMAGEVIEWACTIVITY is true.
     */
    class LoadUserDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            dataList = dbAdapter.getUserData();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            homeAdapter = new HomeAdapter(MainActivity.this, dataList, null);
            if (RESUME_FROM_IMAGEVIEWACTIVITY) {
                fragmentAdapter = new FragmentAdapter(getSupportFragmentManager());
                viewPager.setAdapter(fragmentAdapter);
                tabLayout.setupWithViewPager(viewPager);
                // Restores the tab saved in onPause, because installing a new adapter starts the
                // pager on the first page.
                viewPager.setCurrentItem(savedPagePosition);

            }
        }
    }

    /**
     * Any broadcast matching the registered action triggers a refresh, and it passes null instead
     * of a filtered list.
     */
    public class ImageChangeBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            DeletedFragment.deletedFragment.refresh(null);

        }
    }
}
