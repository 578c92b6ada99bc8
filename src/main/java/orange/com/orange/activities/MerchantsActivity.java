/*
 * Shows a paged list of merchants of one type passed in the intent, loading page 1 at start and
 * further pages as the list is scrolled to its end. When the search box has text, requests become
 * POSTs carrying the trimmed search text. The scroll listener, the two request methods and
 * onResponse share pageNo, isLoading, totalCount and merchantArrayList. Scrolling increases pageNo
 * and sets isLoading, while onResponse clears it, records the server's total count, and replaces
 * the list for page 1 or appends to it for later pages. Tapping a merchant with coordinates opens
 * it in MapsActivity, and openMap sends every loaded merchant.
 */
package orange.com.orange.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import okhttp3.Headers;

import orange.com.orange.R;
import orange.com.orange.adapter.MerchantsAdapter;
import orange.com.orange.interfaces.ResponseObject;
import orange.com.orange.interfaces.WebServiceCallBack;
import orange.com.orange.interfaces.WebServiceRequest;
import orange.com.orange.models.Merchant;
import orange.com.orange.networkcommunication.APIManager;
import orange.com.orange.utils.DialogUtils;
import orange.com.orange.utils.ExceptionType;

import org.json.JSONException;
import org.json.JSONObject;

public class MerchantsActivity extends AppCompatActivity implements WebServiceCallBack {

    private final String TAG = "MerchantsActivity";
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private MerchantsAdapter merchantsAdapter;
    private ArrayList<Merchant> merchantArrayList = new ArrayList<>();
    private EditText searchMerchant;
    private long merchantTypeId;
    /**
     * pageNo is 1-based and sent with every request. PAGE_SIZE is only a threshold in the scroll
     * check and is never sent, and totalCount holds the server's data.count from the last page
     * that returned items.
     */
    private int pageNo = 1, PAGE_SIZE = 10, totalCount = 0;
    private boolean isLoading, isLastPage;
    /**
     * Read from the intent and handed to the adapter.
     */
    private String defaultURL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchants);
        // Order matters: setAdapter uses the recyclerView and defaultURL that initView assigns,
        // and the first request runs only once the adapter exists.
        initView();
        setAdapter();
        getMerchants();
    }

    private void initView() {
        // Requires the extras marchantTypeName, merchantTypeId and DefaultURL in the launching
        // intent.
        this.getSupportActionBar().setTitle(getIntent().getExtras().getString("marchantTypeName"));
        merchantTypeId = getIntent().getExtras().getLong("merchantTypeId");
        defaultURL = getIntent().getExtras().getString("DefaultURL");
        searchMerchant = findViewById(R.id.searchMerchant);
        recyclerView = findViewById(R.id.merchants);
        // A span count of 1 lays the grid out as a single column.
        gridLayoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        searchMerchant.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // A new search restarts at page 1, so its response replaces the list instead
                    // of appending.
                    pageNo = 1;
                    searchMerchants();
                    handled = true;
                }
                return handled;
            }
        });

    }

    private void setAdapter() {
        merchantsAdapter = new MerchantsAdapter(this, merchantArrayList, new MerchantsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick (int position){
                // Both coordinates must be non-zero, e.g. lat 0 with any longt shows the toast
                // instead of the map.
                if (merchantArrayList.get(position).getLat() != 0 && merchantArrayList.get(position).getLongt() != 0) {
                    Intent intent = new Intent(MerchantsActivity.this, MapsActivity.class);
                    ArrayList<Merchant> selectedMerchants = new ArrayList<>();
                    selectedMerchants.add(merchantArrayList.get(position));
                    // A one-element list under the same "merchants" key that openMap uses, so
                    // MapsActivity receives the same shape either way.
                    intent.putExtra("merchants", selectedMerchants);
                    startActivity(intent);
                } else
                    DialogUtils.showToast(MerchantsActivity.this, "Location is not present for this merchant");
            }
        },defaultURL);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(merchantsAdapter);
        // The listener field is initialised when the activity object is constructed, so it already
        // exists when onCreate reaches this line.
        recyclerView.addOnScrollListener(recyclerViewOnScrollListener);
    }

    private RecyclerView.OnScrollListener recyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int visibleItemCount = gridLayoutManager.getChildCount();
            int totalItemCount = gridLayoutManager.getItemCount();
            int firstVisibleItemPosition = gridLayoutManager.findFirstVisibleItemPosition();
            // Load the next page once the end of the list is reached and more items remain on the server
            if ((visibleItemCount + firstVisibleItemPosition >= totalItemCount) && firstVisibleItemPosition >= 0 && totalItemCount >= PAGE_SIZE) {
                Log.v(TAG, "Pagination");
                // More remains only while the server count exceeds the loaded end, e.g. count 25
                // with 10 loaded requests page 2, and at 25 paging stops; isLoading blocks repeat
                // requests while one is pending.
                if (!isLoading && totalCount > visibleItemCount + firstVisibleItemPosition) {
                    isLoading = true;
                    pageNo++;
                    // The next page uses the same mode as the current list, either search or plain
                    // listing.
                    if (searchMerchant.getText().length() > 0) {
                        searchMerchants();
                    } else
                        getMerchants();
                }
            }
        }
    };


    /**
     * Plain listing as a GET with type and page; the answer arrives under GET_MERCHANT.
     */
    private void getMerchants() {
        DialogUtils.startProgressDialog(this, "loading..");
        JSONObject request = new JSONObject();
        try {
            request.put("merchantTypeId", merchantTypeId);
            request.put("pageNo", pageNo);
            APIManager.getInstance().getMerchants(MerchantsActivity.this, MerchantsActivity.this, "GET", request);
        } catch (JSONException e) {
            e.printStackTrace();
            DialogUtils.showToast(this, "failed to load Merchants");
        }

    }


    /**
     * Passes all loaded merchants, including any without coordinates.
     */
    public void openMap(View view) {
        Intent intent = new Intent(this, MapsActivity.class);
        intent.putExtra("merchants", merchantArrayList);
        startActivity(intent);
    }

    private void searchMerchants() {
        // An empty search box falls back to the plain listing, so clearing the text and pressing
        // search reloads page 1 unfiltered.
        if(searchMerchant.getText().length() > 0){
            DialogUtils.startProgressDialog(this, "loading..");
            JSONObject request = new JSONObject();
            try {
                request.put("merchantTypeId", merchantTypeId);
                request.put("pageNo", pageNo);
                request.put("search", searchMerchant.getText().toString().trim());
                APIManager.getInstance().getMerchants(MerchantsActivity.this, MerchantsActivity.this, "POST", request);
            } catch (JSONException e) {
                e.printStackTrace();
                DialogUtils.showToast(this, "failed to load Merchants");
            }

        }else
            getMerchants();

    }

    @Override
    public void onResponse(WebServiceRequest requestType, String response, ExceptionType responseStatus, Headers headers, ResponseObject responseObject) {
        Log.v(TAG, "response::" + response);
        DialogUtils.stopProgressDialog();
        switch (requestType) {
            case GET_MERCHANT:
                // Cleared on every merchant response, including failures, so a later scroll can
                // request again.
                isLoading = false;
                if (responseStatus == ExceptionType.CONNECTED && responseObject.responseList != null) {
                    if(responseObject.responseList != null && responseObject.responseList.size() != 0) {
                        try {
                            // If the count cannot be read, the previous totalCount is kept and the
                            // list is still updated.
                            totalCount = new JSONObject(response).getJSONObject("data").getInt("count");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Page 1 replaces the list and later pages append to it.
                        if (pageNo == 1)
                            merchantArrayList.clear();
                        merchantArrayList.addAll(responseObject.responseList);
                        merchantsAdapter.notifyDataSetChanged();
                    }else {
                        // An empty first page clears the list, while an empty later page keeps
                        // what is loaded; both show "No data found".
                        if (pageNo == 1) {
                            merchantArrayList.clear();
                            merchantsAdapter.notifyDataSetChanged();
                        }
                        DialogUtils.showToast(this,"No data found");
                    }
                    Log.v(TAG, "LIST::" + merchantArrayList.size());
                } else
                    DialogUtils.showToast(this, "Failed to get Merchant Types");

                break;
        }

    }
}
