/*
 * Shows a map of venues and drives it through a presenter: lifecycle steps, map readiness, button
 * taps and info-window taps go to the presenter, which answers through the view callbacks with a
 * start location, venue lists, venue details, errors and request start and end. Calls must come in
 * order: the map arrives in onMapReady, the presenter answers with onLocationRetrieved, and that
 * builds the cluster manager that onVenuesReceived and the marker renderer use before it triggers
 * the first load. Each load sends the visible map bounds. A place picked in the autocomplete
 * screen moves the camera and loads again.
 */
package com.garvarex.saul.coinmarketcap.aptoide.bitcoinmap.view;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.bitcoinmap.BitcoinMapPresenter;
import com.garvarex.saul.coinmarketcap.aptoide.bitcoinmap.BitcoinMapPresenterI;
import com.garvarex.saul.coinmarketcap.aptoide.bitcoinmap.dialogfragment.VenueDataDialogFragment;
import com.garvarex.saul.coinmarketcap.aptoide.bitcoinmap.entity.BitcoinMapEntity;
import com.garvarex.saul.coinmarketcap.aptoide.bitcoinmap.entity.LatLngEntity;
import com.garvarex.saul.coinmarketcap.aptoide.lib.MyAlertDialog;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.GeneralUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.InternetUtils;
import com.garvarex.saul.coinmarketcap.aptoide.lib.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BitcoinMapFragment extends Fragment implements OnMapReadyCallback, BitcoinMapView, ClusterManager.OnClusterClickListener<BitcoinMapEntity>, ClusterManager.OnClusterInfoWindowClickListener<BitcoinMapEntity>, ClusterManager.OnClusterItemClickListener<BitcoinMapEntity>, ClusterManager.OnClusterItemInfoWindowClickListener<BitcoinMapEntity>, View.OnClickListener {

    public static final String TAG = "bitcoin_map";
    /**
     * onActivityResult matches this code to recognise the autocomplete result.
     */
    public static final int REQUEST_CODE_AUTOCOMPLETE = 1001;

    private FloatingActionButton fabLoad;
    private CardView progress;
    private BitcoinMapPresenterI bitcoinMapPresenter;
    /**
     * Null until onMapReady; onClick and onDestroyView check for that.
     */
    private GoogleMap map;
    /**
     * Created in onLocationRetrieved; onVenuesReceived and the ItemRenderer constructor read it,
     * so they depend on that callback having run first.
     */
    private ClusterManager<BitcoinMapEntity> cluster;

    public BitcoinMapFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bitcoin_map, container, false);
        SupportMapFragment fragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map); //has to be getChildManager
        // Places must be initialised before openAutocompleteActivity builds its intent.
        Places.initialize(this.getActivity(), getString(R.string.google_maps_key));
        initViews(view);
        // The map is delivered later through onMapReady, which calls the presenter that
        // initPresenter creates below.
        fragment.getMapAsync(this);
        setHasOptionsMenu(true); //add options menu at the top
        setUpListeners();
        initPresenter();
        return view;
    }

    private void setUpListeners() {
        fabLoad.setOnClickListener(this);
    }

    private void initViews(View view) {
        fabLoad = view.findViewById(R.id.fabLoad);
        progress = view.findViewById(R.id.progress);
    }

    private void initPresenter() {
        // The presenter gets this fragment as its view, plus internet and preference helpers built
        // on the current context.
        bitcoinMapPresenter = new BitcoinMapPresenter(this, new InternetUtils(getContext()), new PreferenceUtils(getContext()));
        bitcoinMapPresenter.onCreate();
    }

    @Override
    public void onMapReady(GoogleMap map) {
        this.map = map; //the only place we initialize the map variable is here
        // Zoom is kept between levels 3 and 15.
        this.map.setMinZoomPreference(3);
        this.map.setMaxZoomPreference(15);
        bitcoinMapPresenter.onMapReady();
    }

    private LatLngEntity getLatLgn() // returns multiple magnitutes that is why we can´t change it to a double
    {
        // Northeast supplies the maximum corner and southwest the minimum; when the view spans the
        // 180th meridian the southwest longitude is the larger one, a case LatLngEntity handles
        // when it computes the center.
        LatLngBounds bounds = map.getProjection().getVisibleRegion().latLngBounds;
        double maxLatitud = bounds.northeast.latitude;
        double maxLongitud = bounds.northeast.longitude;
        double minLatitud = bounds.southwest.latitude;
        double minLongitud = bounds.southwest.longitude;

        Log.d(TAG, "max333 Lat = " + maxLatitud + "; max Lat = " + maxLongitud);
        Log.d(TAG, "min333 Lat = " + minLatitud + "; min Lng = " + minLongitud);

        return new LatLngEntity(minLatitud,  minLongitud, maxLatitud, maxLongitud);
    }

    private void openAutocompleteActivity()
    {
        // Only the id, name and coordinates are requested; onActivityResult reads just the
        // coordinates.
        List<Place.Field> fieldList = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG);

        Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fieldList).build(this.getContext());
        // The picked place comes back through onActivityResult under REQUEST_CODE_AUTOCOMPLETE.
        startActivityForResult(intent, REQUEST_CODE_AUTOCOMPLETE);

    }

    @Override
    public void onWarningMessage() {
        showWarningDialog();
    }

    private void showWarningDialog() {
        MyAlertDialog alertDialog = new MyAlertDialog(getContext(), R.string.map_warning_title, R.string.map_warning_message);

        // The OK button only closes the dialog; the negative button tells the presenter to stop
        // showing this warning.
        alertDialog.setPossiteButton(R.string.ok, null);
        alertDialog.setNegativeButton(R.string.map_warning_not_show_again, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                bitcoinMapPresenter.onWarningNotShowAgain();
            }
        });

        alertDialog.showAlertDialog();
    }

    @Override
    public void onLocationRetrieved(double latitud, double longitud) {

        Log.d(TAG, "location retrieved Lat = " + latitud + "; Lng = " + longitud);

        LatLng latLng = new LatLng(latitud, longitud);
        // moveCamera jumps to the position without animation.
        map.moveCamera(CameraUpdateFactory.newLatLng(latLng));

        // A new cluster manager is built on each call; registering it on the map routes
        // camera-idle, marker and info-window events through it, and it calls back into this
        // fragment's four cluster listeners.
        cluster = new ClusterManager<>(getContext(), map);
        map.setOnCameraIdleListener(cluster);
        map.setOnMarkerClickListener(cluster);
        map.setOnInfoWindowClickListener(cluster);
        cluster.setOnClusterClickListener(this);
        cluster.setOnClusterInfoWindowClickListener(this);
        cluster.setOnClusterItemClickListener(this);
        cluster.setOnClusterItemInfoWindowClickListener(this);
        // The renderer is set only after the cluster field is assigned, because the ItemRenderer
        // constructor passes that field to its superclass.
        cluster.setRenderer(new ItemRenderer(getContext()));
        setSelectedStyle();

        // Simulates a tap on the load button, so onClick sends the visible bounds straight away.
        fabLoad.callOnClick();
    }

    @Override
    public void onVenuesReceived(ArrayList<BitcoinMapEntity> venuesArray) {
        // An empty list leaves the current markers and camera as they are.
        if(venuesArray.size() > 0) {
            //getting a lot of points accumulated because we need clear them before adding new ones
            //every time (new coord load) we must clear cluster items.. we cannot cluster items added in the past
            Log.d(TAG, "venueName= " + venuesArray.get(0).getName());
            cluster.clearItems();
            cluster.addItems(venuesArray);
            // Zooms in one level with animation after each non-empty load.
            map.animateCamera(CameraUpdateFactory.zoomIn() );

        }
    }

    @Override
    public void onVenueDataReceived(BitcoinMapEntity venue) {
        // Expects the presenter to have attached the detail record with setData, since getData is
        // dereferenced here.
        Log.d(TAG, "venue POST CODE= " + venue.getData().getPostCode() );

        FragmentManager fm = getActivity().getFragmentManager();
        VenueDataDialogFragment dataFragment = new VenueDataDialogFragment();
        dataFragment.setVenue(venue);
        // The detail dialog is shown with the tag "venue_data".
        dataFragment.show(fm, "venue_data");
    }


    @Override
    public void onErrorOcurred(int messageId) {
        GeneralUtils.showToast(getContext(), messageId);
        Log.d(TAG, "venueName= " + getString(messageId));
    }

    @Override
    public void onRequestStarted() {
        // While a request runs, the load button is disabled so a second load cannot start, and the
        // progress card is shown; onRequestEnded reverses both.
        fabLoad.setEnabled(false);
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRequestEnded() {
        fabLoad.setEnabled(true);
        progress.setVisibility(View.GONE);
    }


    /**
     * Draws each single venue marker with an icon chosen from the venue's category by getIconId,
     * using the outer map and cluster fields.
     */
    private class ItemRenderer extends DefaultClusterRenderer<BitcoinMapEntity> {

        public ItemRenderer(Context context) {

            super(context, map, cluster);

        }

        @Override
        protected void onBeforeClusterItemRendered(BitcoinMapEntity item, MarkerOptions markerOptions) {
            super.onBeforeClusterItemRendered(item, markerOptions);

            // On Lollipop and later the drawable is painted onto a bitmap first; on older versions
            // the resource id goes straight to the descriptor factory. If the fragment has no
            // context, the icon set by the superclass is kept.
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
               if(getContext() != null)
               {
                   markerOptions.icon(generateBitmapDescriptorFromRes(item.getCategory()));
               }
            }
            else
            {
                markerOptions.icon(BitmapDescriptorFactory.fromResource(getIconId(item.getCategory())));
            }
        }

        private BitmapDescriptor generateBitmapDescriptorFromRes(String category) {

            Drawable drawable = ContextCompat.getDrawable(getContext(), getIconId(category));
            // Bounds are set to the drawable's intrinsic size so it fills the whole bitmap, and
            // ARGB_8888 keeps its transparency.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.draw(canvas);

            // If building the descriptor throws, the stack trace is printed and null is returned.
            try {
                  return BitmapDescriptorFactory.fromBitmap(bitmap);
            }
            catch (Exception e){ e.printStackTrace(); return null; }
        }

        private String getDescription(String text)
        {
            // Returns the text unchanged, or a fixed placeholder when it is null.
            if(text == null)
                text = "N/A" + "extra text1" + "\n extra text2";

            return text;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The map is null if the view is destroyed before onMapReady ran.
        if(map != null){
            map.clear();
        }
        bitcoinMapPresenter.onDestroy();
    }

    private void setSelectedStyle() {
        map.setMapStyle( MapStyleOptions.loadRawResourceStyle(getContext(), R.raw.mapstyle_default));
    }

    @Override
    public boolean onClusterClick(Cluster<BitcoinMapEntity> cluster) {
        Log.d(TAG, "onClusterClick = 1");
        return false; //auto view animation, so return false
    }

    @Override
    public void onClusterInfoWindowClick(Cluster<BitcoinMapEntity> cluster) {
        Log.d(TAG, "onClusterInfoWindowClick = 2");
    }

    @Override
    public boolean onClusterItemClick(BitcoinMapEntity item) {
        Log.d(TAG, "onClusterItemClick = 3");
        // Returning false lets the default behaviour run, which centres the marker and opens its
        // info window; tapping that window leads to onClusterItemInfoWindowClick.
        return false;
    }

    @Override
    public void onClusterItemInfoWindowClick(BitcoinMapEntity item) {
        // Asks the presenter for the venue's details; the result arrives in onVenueDataReceived.
        bitcoinMapPresenter.onClusterItemClick(item);
        Log.d(TAG, "onClusterItemInfoWindowClick = 4");
    }

    @Override
    public void onClick(View view) {
        // Taps before the map is ready are ignored, since the bounds come from the map's
        // projection.
        if(map == null){
            return;
        }
        bitcoinMapPresenter.onFABPressed(getLatLgn());
    }

    @Override //to create the search menu action btn
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_map, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Returns true for every item, including ids not handled here.
        switch (item.getItemId()) {
            case R.id.action_search:
               openAutocompleteActivity();
                break;
            case R.id.action_info:
               showDialog();
                break;
        }
        return true;
    }

    private void showDialog() {
        new MyAlertDialog(getContext(), R.string.map_info_title, R.string.map_info_message).showAlertDialog();
    }


    /**
     * Maps a category string to a marker drawable, with ic_location for unknown names; name must
     * not be null, since a switch on a null String throws NullPointerException.
     */
    public static int getIconId(String name) {
        switch (name) {
            case "shopping":
                return R.drawable.ic_shopping;
            case "transport":
                return R.drawable.ic_tranport;
            case "cafe":
                return R.drawable.ic_cafe;
            case "atm":
                return R.drawable.ic_atm;
            case "sports":
                return R.drawable.ic_sports;
            case "food":
                return R.drawable.ic_food;
            case "attraction":
                return R.drawable.ic_menu_camera;
            case "lodging":
                return R.drawable.ic_lodging;
            case "nightlife":
                return R.drawable.ic_nightlife;
            case "grocery":
                return R.drawable.ic_grocery;

            default: return R.drawable.ic_location;
        }
    }


    // Handle the result (good, bad, or ungood)
    // from the Place Autocomplete activity launched previously
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Results for other request codes are ignored, and a cancelled search does nothing.
        if (requestCode == REQUEST_CODE_AUTOCOMPLETE) {
            if (resultCode == Activity.RESULT_OK) {

                Place place = Autocomplete.getPlaceFromIntent(intent);

                // Moves the camera to the chosen place, then simulates a load-button tap so venues
                // are fetched for the new visible area.
                map.moveCamera(CameraUpdateFactory.newLatLng(place.getLatLng()));
                fabLoad.callOnClick();

            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                // An error from the autocomplete screen is only logged.
                Status status = Autocomplete.getStatusFromIntent(intent);
                Log.e(TAG, "Error: Status = " + status.toString());
            }
        }
    }
}
