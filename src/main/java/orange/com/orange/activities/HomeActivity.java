/*
 * Home screen that shows merchant types in a three-column grid, with a navigation drawer. onCreate
 * sets up the toolbar and drawer, builds an adapter over merchantTypesArrayList and requests the
 * types through APIManager; onResponse refills that same list and notifies the adapter. Typing
 * more than three characters in the search field swaps in an adapter over the filtered searchList
 * and sets isSearching, which gotoMerchants reads to choose the list a clicked position indexes.
 * Drawer items open profile editing, card linking or the virtual card depending on the stored
 * user's "card" entry, share the app, or log out.
 */
package orange.com.orange.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Timer;

import okhttp3.Headers;

import orange.com.orange.R;
import orange.com.orange.adapter.MerchantTypesAdapter;
import orange.com.orange.interfaces.ResponseObject;
import orange.com.orange.interfaces.WebServiceCallBack;
import orange.com.orange.interfaces.WebServiceRequest;
import orange.com.orange.models.MerchantTypes;
import orange.com.orange.networkcommunication.APIManager;
import orange.com.orange.networkcommunication.WebServiceConstants;
import orange.com.orange.utils.DialogUtils;
import orange.com.orange.utils.ExceptionType;
import orange.com.orange.utils.PreferenceHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, WebServiceCallBack {

    private RecyclerView merchantTypeRV;
    /**
     * The full list. The first adapter holds this same list object, so onResponse's clear and
     * addAll followed by notifyDataSetChanged update the grid in place.
     */
    private ArrayList<MerchantTypes> merchantTypesArrayList = new ArrayList<>();
    private String TAG = "HomeActivity";
    private MerchantTypesAdapter merchantTypesAdapter;
    private int numberOfColumns = 3;
    private JSONObject userData;
    private NavigationView navigationView;
    private EditText categoryET;
    /**
     * Holds the filtered matches while isSearching is true; it is rebuilt on every edit of the
     * search field.
     */
    private ArrayList<MerchantTypes> searchList = new ArrayList<>();
    private boolean isSearching = false;

    /**
     * One listener, built in initAdapter, is shared by every adapter the search watcher creates
     * later.
     */
    private MerchantTypesAdapter.OnItemClickListener onItemClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.home_title);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();



        // initUI must come first because initAdapter sets the adapter on merchantTypeRV. The
        // adapter must exist before the request, since onResponse notifies it.
        initUI();
        initAdapter();
        getDataOfMerchantTypes();
    }

    private void initUI() {
        merchantTypeRV = findViewById(R.id.merchantCategory);
        merchantTypeRV.setLayoutManager(new GridLayoutManager(this, numberOfColumns));
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        categoryET = findViewById(R.id.SeacrhCategory);
        categoryET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text longer than three characters filters by case-insensitive substring of the
                // trimmed text. "food" filters, while "foo" restores the full list. The length
                // check counts untrimmed text, so "foo " also filters, using "foo".
                searchList.clear();

                if (s.length() > 3){
                    searchList = new ArrayList<>();
                    for(MerchantTypes merchantTypes : merchantTypesArrayList){
                        if (merchantTypes.getMarchantTypeName().toLowerCase().contains(s.toString().trim().toLowerCase())){
                            searchList.add(merchantTypes);
                        }
                    }
                    isSearching = true;
                    // A new adapter is built on each edit instead of notifying the current one; it
                    // keeps the shared click listener.
                    merchantTypesAdapter = new MerchantTypesAdapter(HomeActivity.this, searchList, onItemClickListener);
                    merchantTypeRV.setAdapter(merchantTypesAdapter);
                }else {
                    isSearching = false;
                    merchantTypesAdapter = new MerchantTypesAdapter(HomeActivity.this, merchantTypesArrayList, onItemClickListener);
                    merchantTypeRV.setAdapter(merchantTypesAdapter);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Re-reads the stored user on each call. The email comes from the navigation view's header and
     * the full name is first and last name joined by a space. A parse failure leaves userData as
     * it was.
     */
    private void loadUserData() {
        try {
           userData = new JSONObject(PreferenceHelper.getPref(this,"user"));
            TextView emailId = navigationView.findViewById(R.id.emailId);
            TextView userName = findViewById(R.id.userName);
            emailId.setText(userData.getString("emailId"));
            userName.setText(userData.getString("firstName") + " " + userData.getString("lastName"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void getDataOfMerchantTypes() {
        DialogUtils.startProgressDialog(this,"loading..");
        APIManager.getInstance().getMerchantTypes(this,this,"GET",null);
    }
    private void initAdapter(){
        onItemClickListener = new MerchantTypesAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                gotoMerchants(position);
            }
        };
        merchantTypesAdapter = new MerchantTypesAdapter(this,merchantTypesArrayList,onItemClickListener);
        merchantTypeRV.setAdapter(merchantTypesAdapter);

    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Fills the drawer header each time the options menu is created.
        loadUserData();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_camera) {
            editProfile();
        } else if (id == R.id.nav_gallery) {
            loadUserData();
            // isNull is true both for a missing "card" key and for a JSON null, and either case
            // opens card linking.
            if (userData.isNull("card")){
                linkYourCard();
            }else {
                DialogUtils.showToast(this,"You have already linked your card");
            }

        } else if (id == R.id.nav_slideshow) {
            try {
                // This branch parses the stored user directly; on failure userData keeps its
                // previous value for the card check.
                userData = new JSONObject(PreferenceHelper.getPref(this,"user"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (!userData.isNull("card")) {
                gotoVirtualCard();
            }else{
                DialogUtils.showToast(this,"Please link your card.");
            }

        } else if (id == R.id.nav_manage) {

        } else if (id == R.id.nav_share) {
            openShare();
        } else if (id == R.id.nav_send) {
            logout();
        }

        // The drawer is closed after every item, including those that start another activity.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    private void editProfile() {
        Intent intent = new Intent(this, EditProfileActivity.class);
        startActivity(intent);
    }

    private void linkYourCard(){
        Intent intent = new Intent(this,LinkYourCardActivity.class);
        startActivity(intent);
    }

    @Override
    public void onResponse(WebServiceRequest requestType, String response, ExceptionType responseStatus, Headers headers, ResponseObject responseObject) {

        Log.v(TAG, "Response::" + response);
        DialogUtils.stopProgressDialog();
        switch (requestType){
            case GET_MERCHANT_TYPES:
                // A missing responseList is treated like a failed connection and the list stays
                // unchanged.
                if(responseStatus == ExceptionType.CONNECTED && responseObject.responseList != null){
                    merchantTypesArrayList.clear();
                    merchantTypesArrayList.addAll(responseObject.responseList);
                    merchantTypesAdapter.notifyDataSetChanged();
                    Log.v(TAG,"LIST::" + merchantTypesArrayList.size());
                }else {
                    DialogUtils.showToast(this,"Failed to get Merchant Types");

                }

                break;
        }

    }
    /**
     * position is an index into whichever adapter is showing, so isSearching picks searchList or
     * the full list. The logo extra is MEDIA_URL followed by the type's logo path.
     */
    private void gotoMerchants(int position){
        Intent intent = new Intent(this,MerchantsActivity.class);
        intent.putExtra("merchantTypeId",(isSearching)?searchList.get(position).getMerchantTypeId():merchantTypesArrayList.get(position).getMerchantTypeId());
        intent.putExtra("marchantTypeName",(isSearching)?searchList.get(position).getMarchantTypeName():merchantTypesArrayList.get(position).getMarchantTypeName());
        intent.putExtra("DefaultURL",(isSearching)?WebServiceConstants.MEDIA_URL+searchList.get(position).getLogo_url():WebServiceConstants.MEDIA_URL+merchantTypesArrayList.get(position).getLogo_url());
        startActivity(intent);
    }
    private void gotoVirtualCard(){
        Intent intent = new Intent(this,VirtualCardActivity.class);
        startActivity(intent);
    }

    private void openShare(){
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // FLAG_ACTIVITY_NEW_TASK starts the chooser's target in its own task, and the text is a
        // fixed message.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Hey, download this app!");
        startActivity(shareIntent);
    }

    private void logout() {
        // Clears the stored "user" preference. finish() then drops this screen, so back from the
        // login screen does not return here.
        PreferenceHelper.clearAllPreferences(this,"user");

        Intent intent = new Intent(this,LoginActivity.class);
        startActivity(intent);
        finish();
    }
    Timer timer;
    final long DELAY_MS = 500;
    final long PERIOD_MS = 3000;
    int currentPage = 0;

}
