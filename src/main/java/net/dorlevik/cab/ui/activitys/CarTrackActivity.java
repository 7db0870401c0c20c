/*
 * Shows the recorded route of one order on a Baidu map. onCreate reads the Order from the
 * launching intent, stops the shared location listener and clears BaiduBaseStationT.islocated,
 * then TrackTask fetches the track text for the order id in the background. On the UI thread that
 * text is split into "lat&lon" points, the map is centred on the first point, and a line, start
 * and end dots and a car icon at the last point are drawn. onStop restarts the location client and
 * sets islocated back to true, and the MapView lifecycle calls are forwarded from the matching
 * activity callbacks.
 */
package net.dorlevik.cab.ui.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.Geometry;
import com.baidu.mapapi.map.Graphic;
import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Symbol;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.HashMap;
import java.util.Map;

import net.dorlevik.cab.R;
import net.dorlevik.cab.TaxiApplication;
import net.dorlevik.cab.bean.Order;
import net.dorlevik.cab.bean.TerminalOverlayItem;
import net.dorlevik.cab.communication.RequestResult;
import net.dorlevik.cab.connurl.ConnUrl;
import net.dorlevik.cab.task.impl.BaiduBaseStationT;
import net.dorlevik.cab.util.FunUtils;
import net.dorlevik.cab.util.HttpClientUtil;
import net.dorlevik.localrequest.baidu.BaiduLocation;
import net.dorlevik.toolkit.StringUtil;
import net.dorlevik.toolkit.ui.AnimationUtil;

/**
 * @ClassName CarTrackActivity
 * @Description 车辆实况界面
 */
public class CarTrackActivity extends Activity implements View.OnClickListener {

	private final static boolean DEBUG = true;
	private static final String TAG = CarTrackActivity.class.getSimpleName();

	private Button cancle;
	private TextView titles;
	 /** MapViwe*/
    public MapView mapView;
    
    /** MapController*/
    MapController controller;
    
    /** GeoPoint*/
    GeoPoint point;
    TaxiApplication app;
    /**
     * Key of the Order extra that getOrder reads, so whoever starts this screen must put an Order
     * under it.
     */
    public static String TRACK="track";

    /**
     * Set by TrackTask's background step and read again in its catch block, so a failed request
     * returns whatever result this field still holds, or null.
     */
    RequestResult<String> resopce = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.activity_track);
		initUI();
		mapView.getController().enableClick(true);
		Order order=getOrder();
		
		// Without a connection no task starts, and the map stays empty at zoom 15 apart from the
		// toast.
		if(checkNetConn()){
			BaiduLocation.getInstance().setContext(this);
		    // The listener is stopped and islocated cleared while the track is shown; onStop
		    // reverses both.
		    BaiduLocation.getInstance().stopLinstener();
			BaiduBaseStationT.islocated=false;
            String orderid=order.getOrderid();
			TrackTask task=new TrackTask();
			task.execute(orderid);
			Log.i(TAG, "orderid:"+orderid);
		}else {
			Toast.makeText(this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
		}
	}
	
	 private void initUI()
	    {
	    mapView=(MapView)findViewById(R.id.trackMapView);
	    cancle=(Button)findViewById(R.id.track_cancle);
		titles=(TextView)findViewById(R.id.track_titles);
			
	    if(controller==null)
	    {controller=mapView.getController();
	    }
	    
		cancle.setOnClickListener(this);
		// Zoom is set here, before the track arrives; onPostExecute later changes only the centre.
		controller.setZoom(15);
	  }

	private Order getOrder() {
		// The launching intent must carry extras with an Order under TRACK, because the result is
		// used without a null check.
		Bundle bundle=this.getIntent().getExtras();
		return (Order) bundle.get(TRACK);
	}

	@Override
	public void onClick(View v)
	{
		try
		{
			FunUtils.hideInputs(this);
			if (v == cancle)
			{
				finish();
				AnimationUtil.AnimationSlideUpToDown(this);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the back key is consumed and returns true; other keys return false without reaching
		// the superclass.
		boolean flag = false;
		if (keyCode ==KeyEvent. KEYCODE_BACK)
		{
			this.finish();
			AnimationUtil.AnimationZoom(this);
			flag = true;
		}
		return flag;
	}

	
	/**
	 * The text is '#'-separated: the first field is only checked and then dropped, and each later
	 * field is one "lat&lon" point. For example "x#31.5&121.25#31.6&121.3" gives
	 * {"31.5&121.25","31.6&121.3"}, while "x#31.5&121.25" gives null. The result is also null when
	 * the first field is empty or the text "null".
	 */
	private String[] parseTrack(String track){
		String[] result=track.split("#");
		String[] data=null;
		if(!(StringUtil.isEmpty(result[0]))&&!("null".equals(result[0]))){
			data=new String[result.length-1];
			Log.i(TAG, "the length of data is:"+data.length);
			if(result.length>2){
				for(int i=1;i<result.length;i++){
					data[i-1]=result[i];
				}
			Log.i(TAG, "the data is:"+data.toString());
			}else {
				data=null;
			}
		}
		return data;
		
	}
	/**
	 * Parses "lat&lon" degrees, scales them by 1E6 and truncates to int, so "31.5&121.25" becomes
	 * (31500000, 121250000), then converts the point with FunUtils.GPointToBaiduPoint. Input with
	 * fewer than two '&' parts or non-numeric text throws.
	 */
	private GeoPoint gpsToBaidu(String data){
		String[] p=data.split("&");
		
		Log.i(TAG, "p[0]:"+p[0]+";p[1]:"+p[1]);
		int lat=(int) (Double.parseDouble(p[0]) * 1E6);
		int lon=(int) (Double.parseDouble(p[1]) * 1E6);
		Log.i(TAG, "lat="+lat+";lon="+lon);
		GeoPoint pt=new GeoPoint(lat, lon);
		return FunUtils.GPointToBaiduPoint(pt);
	}
	
    /**
     * The line and both end dots go on one new GraphicsOverlay, and the car icon goes on a
     * separate TerminalOverlayItem at the last point. refresh runs once all overlays are added.
     */
    private void addCustomElements(String[] data) {
    	if(data!=null&&data.length>0){
    		
    	 GraphicsOverlay graphicsOverlay=new GraphicsOverlay(mapView);
  	     mapView.getOverlays().add(graphicsOverlay);
  	     graphicsOverlay.setData(drawLine(data));
  	   //画起点
  	     graphicsOverlay.setData(drawPoint(data[0]));
  	   //画终点
  	     graphicsOverlay.setData(drawPoint(data[data.length-1]));
  	   //画车辆图标
  	     Drawable terminal=getResources().getDrawable(R.drawable.terminal);
           mapView.getOverlays().add(new TerminalOverlayItem(terminal,
           		gpsToBaidu(data[data.length-1])));
         
       	mapView.refresh();
        
    	}
  	     
    }
  	/**
  	 * Builds an opaque blue (0,126,255) point graphic of size 10 for one "lat&lon" string; the
  	 * caller adds it to the overlay.
  	 */
  	private Graphic drawPoint(String data){
  		GeoPoint pt=gpsToBaidu(data);
  		 Geometry pointGeometry = new Geometry();
   	     pointGeometry.setPoint(pt,  10);
   	     Symbol pointSymbol = new Symbol();
   	     Symbol.Color pointcolor=pointSymbol.new Color();
   	     pointcolor.red=0;
   	     pointcolor.green=126;
   	     pointcolor.blue=255;
   	     pointcolor.alpha=255;
		pointSymbol.setPointSymbol(pointcolor);
		
		Graphic mPointGraphic = new Graphic(pointGeometry, pointSymbol);
	    mapView.refresh();
	    return mPointGraphic;
  	}
  
  	/**
  	 * Vertices keep the order of the track strings, so the line follows the route from the first
  	 * point to the last; it is width 10 in colour (33,99,255).
  	 */
  	private Graphic drawLine(String[] data){
  		int i;
  		Geometry lineGeometry = new Geometry();
  		GeoPoint[] point = new GeoPoint[data.length];
  		//线型数据一次用来大画点。
  		for(i=0;i<data.length;i++){	
  		point[i]=gpsToBaidu(data[i]);
  		}
  	    lineGeometry.setPolyLine(point);
		// 设定样式
  	    Symbol lineSymbol = new Symbol();
  	    Symbol.Color lineColor = lineSymbol.new Color();
  	    lineColor.red=33;
  	    lineColor.green=99;
  	    lineColor.blue=255;
  	    lineColor.alpha=255;
  	    lineSymbol.setLineSymbol(lineColor, 10);
  	    // 生成Graphic对象
  	    Graphic mLineGraphic = new Graphic(lineGeometry, lineSymbol);
  	    return mLineGraphic;
	}
    /**
     * Only the stored intent is replaced; the track is read in onCreate alone, so a new intent
     * does not redraw the map.
     */
    public void onNewIntent(Intent intent)
    {
       super.onNewIntent(intent);
       setIntent(intent);
    }
    @Override
    protected void onResume() {
    	mapView.onResume();
    	super.onResume();
    }

    @Override
    protected void onPause() {
    	mapView.onPause();
    	super.onPause();
    }

    @Override
    protected void onDestroy() {
    	mapView.destroy();
    	super.onDestroy();
    }
    
    @Override
    protected void onStop() {
    	// This runs on every stop, including when the screen only goes to the background.
    	BaiduLocation.getInstance().getLocationClient().start();
    	BaiduBaseStationT.islocated=true;
    	super.onStop();
    }
    
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The MapView saves and restores its own state after the activity has done so.
		mapView.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mapView.onRestoreInstanceState(savedInstanceState);
	}
	
	//检查网络
	private boolean checkNetConn(){
		boolean netstate=false;
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);  
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();  
        // With no active network, netstate stays false.
        if(activeNetInfo != null){  
          netstate=connectivityManager.getActiveNetworkInfo().isAvailable();  
        }
        return netstate;
	}
	/*
	 *  异步获取路线
	 *  */
	private class TrackTask extends AsyncTask<String, Void, String>{
		@Override
		protected String doInBackground(String... params) {
			
			// Runs off the UI thread; params[0] is the order id, and the request label
			// "track.info" goes with a map holding the URL built from it.
			String trackinfo=null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("URL", ConnUrl.msgGetTrackInfo(params[0]));
				resopce = HttpClientUtil
						.performWEBSERVICEOneRow("track.info", map,
								String.class, CarTrackActivity.this);
				Log.i(TAG, "resopce.getResult():"+resopce.getResult());
				trackinfo=resopce.getResult();
			} catch (Exception e) {
				e.printStackTrace();
				trackinfo=resopce!=null?resopce.getResult():null;
			}
			return trackinfo;
		}

		
		protected void onPostExecute(String track){
			String[] datas=null;
			// Null, empty and "-1" replies skip parsing, so datas stays null and the
			// incomplete-track toast appears.
			if(track!=null&&track.length()>0 && !(track==null || track.equals("-1"))){
			    datas=parseTrack(track);
			}
			if(datas!=null){
			    // The first point serves as both the map centre and the start dot.
			    point=gpsToBaidu(datas[0]);
			    controller.setCenter(point);
			    addCustomElements(datas);
			 }else {
				 Toast.makeText(CarTrackActivity.this, getString(R.string.track_order_incomplete), Toast.LENGTH_LONG).show();
			 }
		}
	}
}
