package orange.com.orange.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

import orange.com.orange.R;
import orange.com.orange.models.Merchant;

/**
 * Shows the merchants of the "merchants" extra on a map, a marker each.
 */
public class MapsActivity extends FragmentActivity implements OnMapReadyCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    /**
     * Places a marker titled with its name at each merchant's location and moves the camera to the first.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        ArrayList<Merchant> merchants = (ArrayList<Merchant>) getIntent().getSerializableExtra("merchants");
        for (Merchant merchant : merchants) {
            googleMap.addMarker(new MarkerOptions().position(new LatLng(merchant.getLat(), merchant.getLongt())).title(merchant.getMerchantName()));
        }
        if (!merchants.isEmpty()) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(merchants.get(0).getLat(), merchants.get(0).getLongt())));
        }
    }
}
