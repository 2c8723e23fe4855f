/*
 * Searches a bundled SQLite table of places by name and shows the matches on an offline osmdroid
 * map. The first launch copies the database asset into the app's data directory and the tile
 * archive into the external osmdroid folder. Each search works out every hit's distance from the
 * GPS fix, or from fixed fallback coordinates when there is none, sorts the hits nearest first and
 * lists them; tapping one opens a map with markers. The menu swaps the content view between the
 * map, the add-place form and a map picker, and the mode field records which screen is showing so
 * Back can choose where to go. Ads are requested on the map and form screens, with the location
 * attached when a fix exists.
 */
package com.example.delhi_searchoffline;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ralradex.chennai_searchoffline.R;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.OverlayItem;
import org.osmdroid.views.overlay.ScaleBarOverlay;

public class MainActivity extends Activity {

	/**
	 * Points to whichever MapView is current: the one inflated from the map layout, or the one
	 * built in code by the picker.
	 */
	MapView mapView;
	String root;
	String name,place;
	/**
	 * Parallel arrays filled by each search. Index i of places, lat and lon describe the same row,
	 * and the sort keeps them aligned.
	 */
	String[] places;
	Double[] lat,lon;
	Double gpslat,gpslon;
	GeoPoint gpspoint;
	/**
	 * Row count of the last search. It sizes the arrays, and the item click handler later caps it
	 * at 10.
	 */
	int cnt;									
	/**
	 * The cursor from the previous search, kept so it can be closed when a new search replaces it.
	 */
	Cursor lastResult;
    private ScaleBarOverlay mScaleBarOverlay;
    private GPSTracker gpstracker;
    private Location gpslocation;
    private String provider;
    /**
     * Screen state read by onBackPressed: 0 is the search screen, 1 is a map or the add-place
     * form, 2 is the map picker.
     */
    int mode=0;
    /**
     * Coordinates for the next saved place. They stay 0.0 until a radio button sets them from GPS
     * or from the map centre.
     */
    Double addlat=0.0;
    Double addlon=0.0;

    private AdView adView;
    private InterstitialAd interstitial;
 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		              
		//Define mode, find the SQLite DB, and Store if not found
		root = Environment.getExternalStorageDirectory().toString();
		mode=0;
		    
		// The database is copied only when it is missing, so places added later survive restarts.
		// If the copy fails, the error is ignored.
		File file = new File("/data/data/" + getPackageName() + "/chennai.s3db");	
	    if (!file.exists()) {
	    	try {
	    		OutputStream myOutput = new FileOutputStream("/data/data/" + getPackageName() + "/chennai.s3db");
	    		InputStream myInput = getAssets().open("chennai.s3db");
	    		byte[] buffer = new byte[1024];
	   			int length;
	   			// read returns how many bytes it filled, up to 1024, and -1 at end of stream. Only
	   			// that many bytes are written, so the last partial chunk is copied exactly.
	   			while((length = myInput.read(buffer))!=-1){
	    			myOutput.write(buffer, 0, length);
	    		}
	   		myInput.close();
    		myOutput.close();
	    	} catch (IOException e) {}
    	}
	    
	    File tpkfile = new File(root+"/osmdroid"+ "/CHENNAI.zip");
	    File dir=new File(root+"/osmdroid");
	    
	    // The folder must exist before FileOutputStream can create the zip inside it.
	    if(!dir.exists()){
	    	dir.mkdirs();
	    	}
	    
	    if (!tpkfile.exists()){																									
	    
	    	AssetManager assets = this.getAssets(); 
			
			// Same chunked copy as the database, but for the tile archive on external storage,
			// where setUseDataConnection(false) later keeps the map offline.
			try{																			    	
				OutputStream myOutput = new FileOutputStream(root+"/osmdroid"+ "/CHENNAI.zip");
   			    InputStream myInput = assets.open("CHENNAI.zip");
   			    byte[] buffer = new byte[1024];
	   			int length;
	   			while((length = myInput.read(buffer))!=-1){
	    			myOutput.write(buffer, 0, length);
	    		}
	   			myInput.close();
	    		myOutput.close();
	    		} catch (IOException e) { e.printStackTrace();}
			}
	    
			    
	    gpstracker = new GPSTracker(MainActivity.this);											
		// The fix is read once here. Later searches reuse it until the GPS menu item or the first
		// radio button reads it again.
		gpslocation = gpstracker.getLocation();													//Read Location from GPS
		    
	    Button btnFind = (Button) findViewById(R.id.button1);
	   	btnFind.setOnClickListener(new OnClickListener() {
	    	public void onClick(View view) {
				EditText nm = (EditText) findViewById(R.id.editText1);
				
				place=nm.getText().toString();
				
				// The search origin is the current fix if one exists; otherwise the fixed
				// coordinates below are used and a toast says so.
				if (gpslocation != null) {
					gpslat = gpslocation.getLatitude();																	//Check for Location from GPS
					gpslon = gpslocation.getLongitude();
			
					gpspoint = new GeoPoint(gpslocation.getLatitude(), gpslocation.getLongitude());
					
					}
				
				else {	
		    			 gpslat =13.0822;
		    			 gpslon=80.2758;
		    			
		    			 
		    			 gpspoint = new GeoPoint(13.0822,80.2758);
		    			 
		    			 Toast.makeText( getBaseContext(),"No GPS; Distances are from Default location", Toast.LENGTH_SHORT).show();
		    		 }
			
				
		
				//create or open places database			
				SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase("/data/data/" +getBaseContext().getPackageName()+"/chennai.s3db", null);
				
				String select_querry = "SELECT placename,lat,lon FROM chennai WHERE placename like ?";	//Search based on KeyWord
				
				// The keyword is wrapped in % wildcards for LIKE, so it matches anywhere in the
				// name. For example, "park" matches "Central Park Road". It is passed as a bound
				// argument, not spliced into the SQL.
				final Cursor result = db.rawQuery(select_querry, new String[] { "%" + place + "%" });
				if(lastResult!=null){lastResult.close();}		//The previous list and its click handler are replaced below
				lastResult=result;
				cnt=result.getCount();
				Toast.makeText(getBaseContext(), String.valueOf(cnt)+" selections available", Toast.LENGTH_SHORT).show();
				places=new String[cnt];
				Double[] ddis=new Double[cnt];
				lat=new Double[cnt];
				lon=new Double[cnt];
				
				int j=0;
				
				if (result.moveToFirst()) {
					do {
						places[j]= result.getString(0);											//Create Display strings with Distances
						float[] dist=new float[1];
						lat[j] = result.getDouble(1);
						lon[j] = result.getDouble(2);
						
						
						GeoPoint gPt0=new GeoPoint(lat[j],lon[j]);
				
						gPt0.distanceTo(gpspoint);			
						// Writes the distance in metres between the search origin and this row
						// into dist[0].
						Location.distanceBetween(gpslat, gpslon, lat[j], lon[j], dist);
				
					
						// Converts metres to kilometres and scales by 1.5. For example, 2000 m
						// gives 0.001 * 2000 * 1.5 = 3.0.
						ddis[j]=0.001*dist[0]*1.5;
						DecimalFormat threeDForm = new DecimalFormat("#.###", new DecimalFormatSymbols(Locale.US));
						// Rounds to at most three decimals and drops trailing zeros, so 3.14159
						// shows as 3.142 and 3.100 as 3.1, with a decimal point in any locale.
						ddis[j]=Double.valueOf(threeDForm.format(ddis[j]));
						// Each list entry becomes the name followed by the rounded distance, such
						// as "Name,  3.0 km". The sort below swaps these finished strings.
						places[j]=places[j]+",  "+ddis[j].toString()+" km";
				
						j=j+1;
						} while (result.moveToNext());
				}	
				
				Double temp,tlat,tlon;
				String tplace;
				// Exchange sort, ascending by distance. Whenever a later entry is nearer, its
				// distance, coordinates and label are all swapped, so the arrays stay aligned. For
				// example, distances 5, 2, 3 become 2, 3, 5.
				for(int i=0;i<cnt;i++)													
					for(int x=i+1;x<cnt;x++)
						if(ddis[i]>ddis[x]){													//Sort data according to distance
							temp=ddis[x];
							ddis[x]=ddis[i];
							ddis[i]=temp;
							
							tlat=lat[x];
							lat[x]=lat[i];
							lat[i]=tlat;
							
							tlon=lon[x];
							lon[x]=lon[i];
							lon[i]=tlon;
							
							tplace=places[x];
							places[x]=places[i];
							places[i]=tplace;
							
						}
				
				ListView listContent = (ListView)findViewById(R.id.listView1);
				ArrayAdapter<String> Adapter = new ArrayAdapter<String>(getBaseContext(),
						android.R.layout.simple_expandable_list_item_2, android.R.id.text1, places);
				// Row order in the list matches the sorted arrays, so a clicked position indexes
				// lat, lon and places directly.
				listContent.setAdapter(Adapter);		
				// The database can be closed here because every value the list needs has already
				// been copied into the arrays.
				db.close();
	
	
				listContent.setClickable(true);
				
				//call back for  Search results ListView, pass nearby places to Map view 
				listContent.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
						String selitem = parent.getItemAtPosition(position).toString();
									
						result.moveToPosition(position);
						ArrayList<OverlayItem> mItems = new ArrayList<OverlayItem>();
						final Drawable newMarker = getBaseContext().getResources().getDrawable(R.drawable.yellow_dot);
						
						// Limits the plain markers to the ten nearest hits, which come first after
						// the sort. This overwrites the shared cnt until the next search resets
						// it.
						if (cnt>10){cnt=10;}

						// Every marker gets the clicked item's text as its title and snippet. With
						// 25 hits, this adds 10 items, the selected place is added once more, and
						// addmap may add a GPS item.
						for(int i=0;i<cnt;i++){
							GeoPoint gPt0=new GeoPoint(lat[i],lon[i]);
										
							OverlayItem olItem = new OverlayItem(selitem, selitem, gPt0);
							olItem.setMarker(newMarker);
							mItems.add(olItem);
						}
						
						GeoPoint gPt0=new GeoPoint(lat[position],lon[position]);		
						OverlayItem olItem = new OverlayItem(selitem, selitem, gPt0);
						olItem.setMarker(newMarker);
						
						mItems.add(olItem);
						
						// Replaces the search screen with the map layout. From here, Back restarts
						// the activity because mode becomes 1.
						addmap(lat[position], lon[position], mItems, selitem, position,newMarker);
						
				
						mode = 1;
						Toast.makeText(getBaseContext(), places[position], Toast.LENGTH_LONG).show();	
			
					}
		  
			
				} );

				
			
			}// end of View onClick

	 
	    });
	}
	/**
	 * Switches to the map layout, centres it on the chosen place at zoom 14 and draws the given
	 * items plus a current-position marker when a fix exists. It also loads an interstitial that
	 * shows itself through displayInterstitial once loaded, then a banner in the layout.
	 */
	private void addmap(Double clat, Double clon, ArrayList<OverlayItem> mItems,
			String selitem, int position, Drawable newMarker) {
		
		// Views looked up below must come from this layout, so this call must run before
		// findViewById.
		setContentView(R.layout.map);
		
		interstitial = new InterstitialAd(this);
	    interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
	       
	    AdRequest adRequest = new AdRequest.Builder().build();
	    if(gpslocation!=null){
	    	adRequest = new AdRequest.Builder().setLocation(gpslocation).build();
	    	}
	       
	    // The listener is attached after loadAd, so it still fires for this load when the load
	    // finishes asynchronously.
	    interstitial.loadAd(adRequest);
	    
	    interstitial.setAdListener(new AdListener() {
	    	public void onAdLoaded() {
	    		displayInterstitial();
	    		}
	    	});
	    
		mapView = (MapView) findViewById(R.id.map1);
		mapView.setClickable(true);
		mapView.setTileSource(TileSourceFactory.MAPNIK);
		mapView.setBuiltInZoomControls(true);
		mapView.getController().setZoom(14);
		mapView.setUseDataConnection(false);
		
		mapView.getController().setCenter(new GeoPoint(clat,clon));
		mapView.getController().setZoom(14);
	
		GeoPoint currentPoint;
		
		if (gpslocation!=null){
			currentPoint = new GeoPoint(gpslocation.getLatitude(),gpslocation.getLongitude());
		
			Drawable currentMarker = getBaseContext().getResources().getDrawable(R.drawable.ic_maps_indicator_current_position);
			OverlayItem currentItem = new OverlayItem(selitem, selitem, currentPoint);
			currentItem.setMarker(currentMarker);
			mItems.add(currentItem);
		}
		
		DefaultResourceProxyImpl defaultResourceProxyImpl = new DefaultResourceProxyImpl(getBaseContext());		
		// newMarker is the overlay's default icon, used for any item without its own marker.
		// Passing null means taps on markers have no listener.
		ItemizedIconOverlay<OverlayItem> mPlacesOverlay = new ItemizedIconOverlay<OverlayItem>(mItems, newMarker, null,
				defaultResourceProxyImpl);
		
		mapView.getOverlays().add(mPlacesOverlay);
		
		//AdMOB	
		
	    AdView adViewInLayout = (AdView) findViewById(R.id.adView); 
       
	    AdRequest adRequestInLayout = new AdRequest.Builder().build();				//AdMob ads in map layout
	    if(gpslocation!=null){
	    	adRequestInLayout = new AdRequest.Builder().setLocation(gpslocation).build();
	    	}
		
	    adViewInLayout.loadAd(adRequestInLayout);
		
	    	    
	   	mode = 1;
		Toast.makeText(getBaseContext(), places[position], Toast.LENGTH_LONG).show();	
	
		
	}

	/**
	 * Each case replaces the whole content view or starts an intent. The map case centres on the
	 * fixed coordinates at zoom 11, or on the fix at zoom 14 when a fix exists.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		
		switch (item.getItemId()) {
		case R.id.menu_map:
			{
			setContentView(R.layout.map);
			mapView = (MapView) findViewById(R.id.map1);
			mapView.setClickable(true);
			mapView.setTileSource(TileSourceFactory.MAPNIK);
			mapView.setBuiltInZoomControls(true);
			mapView.getController().setZoom(11);
			mapView.setUseDataConnection(false);
	
			ArrayList<OverlayItem> mItems = new ArrayList<OverlayItem>();
		
			mapView.getController().setCenter(new GeoPoint(13.0822,80.2758));
			mapView.getController().setZoom(11);
		
			if (gpslocation!=null){
			GeoPoint currentPoint = new GeoPoint(gpslocation.getLatitude(),gpslocation.getLongitude());
			Drawable currentMarker = getBaseContext().getResources().getDrawable(R.drawable.ic_maps_indicator_current_position);
			OverlayItem currentItem = new OverlayItem("GPS location", "GPS location", currentPoint);
			currentItem.setMarker(currentMarker);
			mItems.add(currentItem);
		
			DefaultResourceProxyImpl defaultResourceProxyImpl = new DefaultResourceProxyImpl(getBaseContext());		
			ItemizedIconOverlay<OverlayItem> mMyLocationOverlay = new ItemizedIconOverlay<OverlayItem>(mItems, currentMarker, null,
				defaultResourceProxyImpl);
		
			mapView.getOverlays().add(mMyLocationOverlay);
		
			mapView.getController().setCenter(new GeoPoint(gpslocation.getLatitude(),gpslocation.getLongitude()));
			mapView.getController().setZoom(14);
		}
		
		//code for displaying advertisement
		
		AdView adView = (AdView) findViewById(R.id.adView);
       
	    AdRequest adRequest = new AdRequest.Builder().build();
	    if(gpslocation!=null){
	    	adRequest = new AdRequest.Builder().setLocation(gpslocation).build();
	    	}
		
	    adView.loadAd(adRequest);
					
			mode = 1;
			return true;
			}
		case R.id.menu_GPS:
			{
			// A new tracker replaces the old one. If GPS is off, the settings alert is shown, and
			// the fix is read either way.
			gpstracker=new GPSTracker(MainActivity.this);
			if(gpstracker.isGPSEnabled==false)
				gpstracker.showSettingsAlert();
			gpslocation = gpstracker.getLocation();
			return true;
			}
		case R.id.menu_GPS_OFF:
		{
			// Acts on the tracker made in onCreate or by the last GPS menu choice.
			gpstracker.stopUsingGPS();
			return true;
		}
		case R.id.menu_add:
			{	
			addbookmark();		
			return true;
			}
		case R.id.menu_statemap:
			{
			Toast.makeText(getBaseContext(), "Please buy Pro version to use this feature", Toast.LENGTH_LONG).show();	
	        
		    Intent intent = new Intent(Intent.ACTION_VIEW);
	        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.offlinemaps_pro&hl=en"));
	        startActivity(intent);
	        return true;
			}
		case R.id.menu_pro:
			{
			Toast.makeText(getBaseContext(), "Please buy Pro version to get AD free EXPERIENCE", Toast.LENGTH_LONG).show();	
			    
		    Intent intent = new Intent(Intent.ACTION_VIEW);
	        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.offlinemaps_pro&hl=en"));
	        startActivity(intent);
		        
	        return true;
			}
		default:
			return super.onOptionsItemSelected(item);
		}
		
	}
	/**
	 * Sets where the next saved place comes from. The first button copies the GPS fix into addlat
	 * and addlon. The second builds a map in code and lets a long click take its centre.
	 */
	public void onRadioButtonClicked(View view) {
	    // Is the button now checked?
	    boolean checked = ((RadioButton) view).isChecked();
	    
	    // Check which radio button was clicked
	    switch(view.getId()) {
	        case R.id.radioButton1:
	            if (checked){
	            	// A fresh fix is read only when the button becomes checked; otherwise the last
	            	// stored fix is used.
	            	gpslocation=gpstracker.getLocation();
	            }
	            if(gpslocation!=null){
	            addlat=gpslocation.getLatitude();addlon=gpslocation.getLongitude();}
	            else{
	    			Toast.makeText( getBaseContext(),"GPS not available", Toast.LENGTH_SHORT).show();
	    		}
	            
	            break;
	        case R.id.radioButton2:
	            if (checked){
	            	// Code for adding from Map
		   			mapView =new MapView(getBaseContext(), 256);
	            }
		   			mapView.setClickable(true);
		   			mapView.setTileSource(TileSourceFactory.MAPNIK);
		   			mapView.setBuiltInZoomControls(true);
		   			mapView.getController().setZoom(11);
		   			mapView.setUseDataConnection(false);
	
		   			ArrayList<OverlayItem> mItems = new ArrayList<OverlayItem>();
		
		   			mapView.getController().setCenter(new GeoPoint(13.0822,80.2758));
		   			mapView.getController().setZoom(11);
		
		   			if (gpslocation!=null){
		   				GeoPoint currentPoint = new GeoPoint(gpslocation.getLatitude(),gpslocation.getLongitude());
		   				Drawable currentMarker = getBaseContext().getResources().getDrawable(R.drawable.ic_maps_indicator_current_position);
		   				OverlayItem currentItem = new OverlayItem("GPS location", "GPS location", currentPoint);
		   				currentItem.setMarker(currentMarker);
		   				mItems.add(currentItem);
		
		   				DefaultResourceProxyImpl defaultResourceProxyImpl = new DefaultResourceProxyImpl(getBaseContext());		
		   				ItemizedIconOverlay<OverlayItem> mMyLocationOverlay = new ItemizedIconOverlay<OverlayItem>(mItems, currentMarker, null,
		   						defaultResourceProxyImpl);
	
		   				mapView.getOverlays().add(mMyLocationOverlay);
	
		   				mapView.getController().setCenter(new GeoPoint(gpslocation.getLatitude(),gpslocation.getLongitude()));
		   				mapView.getController().setZoom(11);
		   				
		   			}
		
		   			// Shows the map on its own, without the search or form layout around it.
		   			setContentView(mapView);
		   			
		   			Toast.makeText(getBaseContext(), "Long Click on the Map Centre", Toast.LENGTH_LONG).show();
		   			
		   			mapView.setOnLongClickListener(new OnLongClickListener() {

						public boolean onLongClick(View v) {
			   				// The centre comes in micro-degrees, so dividing by 1e6 gives degrees.
			   				// For example, 13082200 becomes 13.0822.
			   				addlat=mapView.getMapCenter().getLatitudeE6()/1e6;
			   				addlon=mapView.getMapCenter().getLongitudeE6()/1e6;	
			   				Toast.makeText(getBaseContext(), "Place Taken from map", Toast.LENGTH_SHORT).show();
			   				return true;
						}
		   			});
		   			
		   			// Mode 2 makes Back return to the add-place form instead of leaving.
		   			mode=2;	
	            break;
	    }
	}

	/**
	 * Shows the add-place form and its banner ad. Each press of the button saves the typed name
	 * with addlat and addlon as a new row and clears the field, so several places can be added in
	 * turn.
	 */
	public void addbookmark() {
		
		setContentView(R.layout.activity_addplace);
		
		AdView adView = (AdView) findViewById(R.id.adView);
	       
	    AdRequest adRequest = new AdRequest.Builder().build();
	    if(gpslocation!=null){
	    	adRequest = new AdRequest.Builder().setLocation(gpslocation).build();
	    	}
		
	    adView.loadAd(adRequest);
				
				
		Button btnAdd = (Button) findViewById(R.id.button1);
		
		btnAdd.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				EditText nm = (EditText) findViewById(R.id.editText1);
				
				name=nm.getText().toString();
		
				//create or open places database
				SQLiteDatabase db = openOrCreateDatabase("/data/data/" +getBaseContext().getPackageName()+"/chennai.s3db", SQLiteDatabase.CREATE_IF_NECESSARY, null);
			
				String select_querry = "SELECT max(ID) FROM chennai";
				
				final Cursor result = db.rawQuery(select_querry, null);
				
				result.moveToFirst();
				// The new ID is one more than the largest existing ID. For example, if the highest
				// is 120, the new row gets 121.
				long id=result.getLong(0)+1;
				result.close();
				
				// Values are positional, so the table must have exactly these six columns in this
				// order: ID, name, two fixed text values, then latitude and longitude.
				String Insert_Data="INSERT INTO chennai VALUES(?,?,'CHENNAI','',?,?)";		//Insert data into DB
				db.execSQL(Insert_Data, new Object[] { id, name, addlat, addlon });
				db.close();
				
				Toast.makeText(getBaseContext(), "One Place Added", Toast.LENGTH_SHORT).show();
				
				nm.setText("");
				
				
			}
		});
					
		mode = 1;	
	}
	@Override
	  public void onResume() {
	    super.onResume();
	    
	    		
	  }
	
	@Override
	protected void onDestroy(){
		
		super.onDestroy();
			
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main, menu);
        return true;
    }
	
	/**
	 * Always returns false.
	 */
	protected boolean isRouteDisplayed() 
	{
	    return false;
	}
	 /**
	  * Copies everything readable from a file descriptor into a file. It transfers from position 0
	  * for the input channel's current size, and the finally block closes both channels even if
	  * the transfer throws.
	  */
	 public static void copyFdToFile(FileDescriptor src, File dst) throws IOException {
	    final FileChannel inChannel = new FileInputStream(src).getChannel();
	    final FileChannel outChannel = new FileOutputStream(dst).getChannel();
	    try {
	        inChannel.transferTo(0, inChannel.size(), outChannel);
	    } finally 
	    {
	        if (inChannel != null) 
	            inChannel.close();
	        
	        if (outChannel != null)
	            outChannel.close();
	    }
	}
	 
	/**
	 * In mode 1, Back starts a new MainActivity and finishes this one, so the user lands on a
	 * fresh search screen. In mode 2, Back reopens the add-place form. On the search screen, it
	 * requests an interstitial and then finishes.
	 */
	@Override
    public void onBackPressed() {
		
		if (mode==1){
	 		   
			Intent intent = new Intent();
	 		intent.setClass(getApplicationContext(), MainActivity.class);
	 		startActivity(intent);
			finish();
			}
		else if(mode==2){
			addbookmark();
			}
		else{
					
			interstitial = new InterstitialAd(this);								//AdMob Google Ad codes
		    interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		 
		    AdRequest adRequest = new AdRequest.Builder().build();
		    if(gpslocation!=null){
		    	adRequest = new AdRequest.Builder().setLocation(gpslocation).build();
		    	}
		    interstitial.loadAd(adRequest);
		    
		    interstitial.setAdListener(new AdListener() {
		    	public void onAdLoaded() {
		    		displayInterstitial();
		    		}
		    	});
		    
			finish();
		}
		    
    }

    /**
     * Shows the ad only if it has finished loading. The load listeners call this from onAdLoaded.
     */
    public void displayInterstitial() {										//Show the interstitial ad once loaded
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}
    
}
