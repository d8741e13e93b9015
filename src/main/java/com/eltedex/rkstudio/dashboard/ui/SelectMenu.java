/*
 * Shows the dashboard after login. It saves and parses the JSON login response passed in the
 * launching intent, then builds a three-tab pager of category fragments. It sizes and loads a
 * banner image and works out which store location is current. The current location is kept as JSON
 * under the "location" key of the EltedexConsumerAppPrefs preferences; the toolbar label and the
 * call action both read it. Toolbar menu items open the profile screen, the notifications screen
 * or a confirm-then-dial flow. A child activity's result code of 2 or 3 is passed up as this
 * activity's own result before it finishes.
 */
package com.eltedex.rkstudio.dashboard.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltedex.rkstudio.Login.dto.LoginResponse;
import com.eltedex.rkstudio.Notification.ui.NotificationActivity;
import com.eltedex.rkstudio.Profile.ui.Profile;
import com.eltedex.rkstudio.R;
import com.eltedex.rkstudio.common.UtilMethods;
import com.eltedex.rkstudio.dashboard.dto.Location;
import com.eltedex.rkstudio.dashboard.dto.TempLocation;
import com.eltedex.rkstudio.feedback.ui.FeedbackScreen;
import com.eltedex.rkstudio.notificationScreen.dto.PushRegistrationProcess;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

/**
 * The activity is its own click listener for the location label and the round button, and onClick
 * tells the two apart by object identity.
 */
public class SelectMenu extends AppCompatActivity implements View.OnClickListener {

    // Declaring Your View and Variables

    String response;
    /**
     * Parsed from response in onCreate. The location picker, the call action and the banner code
     * all read from it, so it must be set before any of them runs.
     */
    LoginResponse dashboardResponse;

    String from, view,type;

    ImageView timeline, roundBtn;
    RelativeLayout timelineLayout;
    ViewPagerAdapter adapter;
    TextView storeName;

    /**
     * Taken from the default display in onCreate; only screenHeight is used, to size the banner.
     */
    int screenWidth, screenHeight;

    Toolbar toolbar;
    ViewPager pager;
    SlidingTabLayout tabs;

    String backManu;

    CharSequence Titles[] = {"Starter", "Main Course", "Dessert", "Chinees"};
    int Numboftabs = Titles.length;
    TextView selectlocation;

    /**
     * getMetrics fills this object in place in onCreate.
     */
    DisplayMetrics metrics = new DisplayMetrics();
    boolean flag = false;
    private Toolbar toolbar_main;
    private final String callCustomer = "Are you sure you want to make this call?";
    /**
     * Shared by openLocationDialog and the call action; each of them replaces it with a new
     * builder before showing a dialog.
     */
    AlertDialog.Builder dialog;
    boolean checkThread = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jewellery_selectmenu);

        toolbar_main = (Toolbar) findViewById(R.id.toolbar_main);
        // The location label sits inside the toolbar, so it is looked up from toolbar_main rather
        // than from the activity.
        selectlocation = (TextView)toolbar_main.findViewById(R.id.selectlocation);
        selectlocation.setOnClickListener(this);
        // The title is emptied before the toolbar becomes the action bar, so no title text appears
        // beside the location label.
        toolbar_main.setTitle("");
        setSupportActionBar(toolbar_main);

        pager = (ViewPager) findViewById(R.id.pager);
        tabs = (SlidingTabLayout) findViewById(R.id.tabs);
        tabs.setDistributeEvenly(true);

        tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                // Every tab position gets the same indicator colour.
                return getResources().getColor(R.color.colorPrimary);// changing color of Indicator
            }
        });


        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        storeName = (TextView) findViewById(R.id.storeName);
        roundBtn = (ImageView) findViewById(R.id.roundBtn);
        roundBtn.setOnClickListener(this);

        RelativeLayout.LayoutParams storeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        storeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        storeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // The store name ends at the round button's left edge, so the two do not overlap.
        storeParams.addRule(RelativeLayout.LEFT_OF, roundBtn.getId());

        // Layout margins are raw pixels, so this 20px left inset is not scaled by screen density.
        storeParams.setMargins(20, 0, 0, 0);


        storeName.setLayoutParams(storeParams);

        // Tab labels. The padding spaces are removed again by the adapter's trim, so " Offers "
        // becomes the title and category "Offers".
        String[] strArray = {" Collections ", " Offers ", " Rewards "};

        // The launching intent must carry extras with a "response" string; with no extras
        // getExtras() returns null and this line throws.
        response = getIntent().getExtras().getString("response");

        // The raw JSON is saved before it is parsed, so it is stored even if parsing then fails.
        UtilMethods.INSTANCE.setLoginPreference(this,response);

        dashboardResponse =new Gson().fromJson(response,LoginResponse.class);

        // Three pages, one per label. The count passed is strArray.length, so the adapter never
        // indexes past the array.
        adapter = new ViewPagerAdapter(getSupportFragmentManager(), strArray, strArray.length, view);
        pager.setAdapter(adapter);

        // This false value replaces the true set earlier, and it is applied before the pager is
        // attached.
        tabs.setDistributeEvenly(false);
        tabs.setViewPager(pager);

        timeline = (ImageView) findViewById(R.id.timeline);
        timelineLayout = (RelativeLayout) findViewById(R.id.timelineLayout);

        // The banner image is a quarter of the screen height; a 1920px screen gives 480px.
        RelativeLayout.LayoutParams timelineParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screenHeight / 4);
        timeline.setLayoutParams(timelineParams);

        // The container is 10px taller than the image, 490px in the 1920px case, and sits below
        // the toolbar.
        RelativeLayout.LayoutParams timelineLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (screenHeight / 4) + 10);
        timelineLayoutParams.addRule(RelativeLayout.BELOW, R.id.toolbar_main);

        timelineLayout.setLayoutParams(timelineLayoutParams);



        // A non-blank timeline image name wins. It is trimmed before it is appended to the
        // timeline image path.
        if (dashboardResponse.getTimlineImage() != null && dashboardResponse.getTimlineImage().trim().length() > 0) {

            Log.e("Timelineurl", "https://s3-ap-southeast-1.amazonaws.com/s3fileslive/public/timeline_images/" + dashboardResponse.getTimlineImage().trim());
            Picasso.with(this).load("https://s3-ap-southeast-1.amazonaws.com/s3fileslive/public/timeline_images/" + dashboardResponse.getTimlineImage().trim())
                    .placeholder(R.drawable.loadingbanner).into(timeline);

        } else if(dashboardResponse.getCategoryId()!=0) {
            // Otherwise, for a non-zero category id, a default banner path is built from the
            // category name and image. With neither, nothing is loaded into the banner.
            Picasso.with(this).load("https://banners.example/businesses/images/default_banner/" + dashboardResponse.getCategoryName() + "/" + dashboardResponse.getCategoryImage() + "/1.jpg")
                    .placeholder(R.drawable.loadingbanner).into(timeline);

        }

        // Initially open location dialog
        SharedPreferences pref = getSharedPreferences("EltedexConsumerAppPrefs", Context.MODE_PRIVATE);

        // A saved location wins over the login data: its name is shown and no picker opens.
        if (pref.getString("location", null) != null) {

            Gson gson = new Gson();
            // Only the location name is needed here, read through TempLocation.
            TempLocation tempLocation = gson.fromJson(pref.getString("location", null), TempLocation.class);
            selectlocation.setText(tempLocation.getLocation_name());
        } else {
            // With more than one location, the first one whose role id is 501 becomes the default,
            // and the picker still opens. With one location it is stored and the selector is
            // hidden; with none, nothing is stored.
            if(dashboardResponse.getLocation()!=null && dashboardResponse.getLocation().size()>1) {
                // If no location has role id 501, nothing is saved before the picker opens.
                for (Location location : dashboardResponse.getLocation()) {
                    if(location.getRole_id()==501) {
                        UtilMethods.INSTANCE.setLocationPref(this,new Gson().toJson(location));
                        selectlocation.setText(location.getLocation_name());
                        break;
                    }
                }
                // Closing the picker without choosing keeps whatever the loop above saved.
                openLocationDialog();
            }else{
                if(dashboardResponse.getLocation()!=null && dashboardResponse.getLocation().size()>0)
                    UtilMethods.INSTANCE.setLocationPref(this,new Gson().toJson(dashboardResponse.getLocation().get(0)));
                selectlocation.setVisibility(View.GONE);
            }
        }



        // The new instance is not stored anywhere.
        new PushRegistrationProcess(this);

        String[] PERMISSIONS = {android.Manifest.permission.INTERNET, android.Manifest.permission.GET_ACCOUNTS};

        // Request code 101 has no branch in onRequestPermissionsResult, so the result is not acted
        // on there.
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 101);
        }

    }

    /**
     * Returns true when context or permissions is null or the list is empty. Otherwise it returns
     * false at the first permission that is not granted, and true if all are granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * Builds a picker listing every location from the login response. setCancelable(false) blocks
     * back presses and outside taps, so only the close icon or a row tap dismisses it.
     */
    private void openLocationDialog() {
        dialog = new AlertDialog.Builder(SelectMenu.this);
        LayoutInflater inflater = LayoutInflater.from(SelectMenu.this);
        // Inflated with a null parent because the dialog supplies its own container.
        View dialogView = inflater.inflate(R.layout.location_dialog_layout, null, false);
        ListView listView = (ListView) dialogView.findViewById(R.id.location_list);
        ImageView close = (ImageView) dialogView.findViewById(R.id.close);

        // The click handler below treats a row position as an index into this same list.
        AlertListAdapter mAdapter = new AlertListAdapter(SelectMenu.this, dashboardResponse.getLocation());
        listView.setAdapter(mAdapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        dialog.setView(dialogView);
        dialog.setCancelable(false);

        // show() both creates and displays the dialog; the returned instance is the one the
        // listeners dismiss.
        final AlertDialog ad = dialog.show();

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ad.dismiss();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectlocation.setText(dashboardResponse.getLocation().get(position).getLocation_name());
                // The stored location is cleared before the new one is written.
                UtilMethods.INSTANCE.setLocationPref(SelectMenu.this,null);
                UtilMethods.INSTANCE.setLocationPref(SelectMenu.this,new Gson().toJson(dashboardResponse.getLocation().get(position)));
                ad.dismiss();

            }
        });

    }


    @Override
    public void onClick(View v) {
        if (v == selectlocation) {
            openLocationDialog();
        }
        if (v == roundBtn) {

            Intent feedbackIntent = new Intent(SelectMenu.this, FeedbackScreen.class);
            startActivity(feedbackIntent);
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result codes 2 and 3 from any child are forwarded to this activity's caller, and then
        // this activity finishes. Other codes, such as RESULT_OK (-1), are ignored, and the
        // request code is not checked.
        if (resultCode == 2) {
            setResult(2);
            finish();
        }
        if(resultCode == 3){
            setResult(3);
            finish();
        }
    }

    /**
     * Shows a one-button message dialog titled with the app name. It cannot be cancelled, so
     * tapping the submit area is the only way to close it.
     */
    public void showDialog(String msg) {

        Typeface roboto = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
        Typeface roboto_regular = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");


        final Dialog dialog = new Dialog(SelectMenu.this);
        dialog.setContentView(R.layout.oneactiondialog);
        dialog.setCancelable(false);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView title = (TextView) dialog.findViewById(R.id.title);
        title.setText(getResources().getString(R.string.app_name));
        title.setTypeface(roboto);
        TextView message = (TextView) dialog.findViewById(R.id.message);
        message.setText(msg);
        message.setTypeface(roboto_regular);
        RelativeLayout submitlayout = (RelativeLayout) dialog.findViewById(R.id.submitlayout);
        TextView positive = (TextView) dialog.findViewById(R.id.positive);
        positive.setText("OK");

        positive.setTypeface(roboto_regular);
        submitlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }
        });

        dialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.jewellery_dashboard_menu, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without any action.
            return true;
        }
        else if (id== R.id.user) {
            Log.e("user","user clicked");


            Intent profile = new Intent(SelectMenu.this, Profile.class);

            SelectMenu.this.startActivity(profile);

            return true;
        }
        else if (id == R.id.notification) {
            Log.e("bell","bell clicked");

            Intent notificationIntent = new Intent(SelectMenu.this, NotificationActivity.class);

            SelectMenu.this.startActivity(notificationIntent);
            return true;
        }else if(id==R.id.call){


            // The business number and a saved location gate the call option; the number dialled
            // is the store_number of the location saved in preferences.
            if (dashboardResponse.getBusinessNumber() != null
                    && dashboardResponse.getBusinessNumber().trim().length() > 0
                    && getSharedPreferences("EltedexConsumerAppPrefs", Context.MODE_PRIVATE).getString("location", null) != null) {

                // A device is treated as unable to place calls only when both the SIM state and
                // the network type are unknown; if either is known, the confirm dialog shows.
                TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
                int simState = telephonyManager.getSimState();
                int networkType = telephonyManager.getNetworkType();
                if (simState == TelephonyManager.SIM_STATE_UNKNOWN && networkType == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
                    showDialog("This device cannot make call");
                } else {

                    // Replaces the shared builder. Unlike the location picker, this dialog keeps
                    // the builder's default and stays cancelable.
                    dialog = new AlertDialog.Builder(SelectMenu.this);
                    Typeface roboto = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
                    Typeface roboto_regular = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
                    LayoutInflater inflater = LayoutInflater.from(SelectMenu.this);
                    View dialogView = inflater.inflate(R.layout.call_popup, null, false);
                    TextView tv_title = (TextView) dialogView.findViewById(R.id.tv_title);

                    tv_title.setTypeface(roboto);
                    TextView msg = (TextView) dialogView.findViewById(R.id.msg);
                    msg.setText(callCustomer);
                    msg.setTypeface(roboto_regular);
                    tv_title.setText(getResources().getString(R.string.app_name));
                    LinearLayout no = (LinearLayout) dialogView.findViewById(R.id.no);
                    LinearLayout yes = (LinearLayout) dialogView.findViewById(R.id.yes);

                    dialog.setView(dialogView);

                    final AlertDialog ad = dialog.show();

                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ad.dismiss();
                        }
                    });
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent callIntent = new Intent(Intent.ACTION_DIAL);
                            SharedPreferences pref = getSharedPreferences("EltedexConsumerAppPrefs", Context.MODE_PRIVATE);
                            // On API 23 and later, CALL_PHONE is checked first. If it is missing,
                            // it is requested with code 2 and the confirm dialog stays open;
                            // onRequestPermissionsResult then does the dialling.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // Marshmallow+
                                int hasCallPermission = checkSelfPermission(Manifest.permission.CALL_PHONE);
                                if (hasCallPermission != PackageManager.PERMISSION_GRANTED) {
                                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE},
                                            2);
                                    return;
                                }
                                // The number comes from the saved location JSON parsed as
                                // Location; a store_number of 12345 gives the URI tel:12345.
                                callIntent.setData(Uri.parse("tel:" + new Gson().fromJson(pref.getString("location", null), Location.class).getStore_number()));

                                startActivity(callIntent);

                            } else {

                                // Below API 23 there is no runtime check, so it dials directly.
                                callIntent.setData(Uri.parse("tel:" + new Gson().fromJson(pref.getString("location", null), Location.class).getStore_number()));

                                startActivity(callIntent);

                            }
                            // Reached only after startActivity; on the permission-request path the
                            // early return skips it.
                            ad.dismiss();
                        }


                    });
                }
            }else{
                // Shown when the business number is blank or no location has been saved.
                showDialog("Number not available");
            }

            // Every path through the call item reports the click as handled.
            return true;
        }

        // Unmatched items fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Dial the selected store once the call permission request returns
        if (requestCode == 2) {

            // Runs for any answer to request code 2, granted or not, because grantResults is not
            // examined. It reads the same saved location as the yes button.
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            SharedPreferences pref = getSharedPreferences("EltedexConsumerAppPrefs", Context.MODE_PRIVATE);
            callIntent.setData(Uri.parse("tel:" + new Gson().fromJson(pref.getString("location", null), Location.class).getStore_number()));

            startActivity(callIntent);
        }

    }


}
