/*
 * Lets the user choose a trip origin on a Baidu map, either by dragging the map or by typing a
 * place name, and returns the chosen place to the caller. onCreate reads a starting point from the
 * intent extras, initialises BMapManager and then builds the views. initBaiduMap wires the map and
 * an MKSearch whose two result callbacks both refill the shared originList shown by the adapter. A
 * finished drag reaches mapListener through BaiduMoveOverlay and reverse geocodes the map centre,
 * while typing starts a POI search in the app's city. The confirm button copies the first list
 * entry into the Origin instance and finishes with it as the result, and location fixes arrive
 * through mHandler once onResume has registered it.
 */
package net.dorlevik.cab.ui.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

import net.dorlevik.cab.R;
import net.dorlevik.cab.adapter.OriginAdapter;
import net.dorlevik.cab.bean.Origin;
import net.dorlevik.cab.map.orerlay.BaiduMoveOverlay;
import net.dorlevik.cab.preferences.Preferences;
import net.dorlevik.cab.task.impl.BaiduBaseStationT;
import net.dorlevik.cab.util.ToastUtil;
import net.dorlevik.localrequest.baidu.bean.BaiduPlace;
import net.dorlevik.localrequest.baidu.bean.LocationDatas;
import net.dorlevik.localrequest.google.bean.Plocation;
import net.dorlevik.toolkit.ui.AnimationUtil;

public class OriginPointActivity extends BaseActivity implements View.OnClickListener{
	private static final String TAG = "OriginPointActivity";
	private static final boolean DEBUG = true;
	private TextView sure;
	private Button back;
	private ListView listView;
	private MapView mapView;
	/**
	 * Extra key under which the chosen Origin is put in the result intent.
	 */
	private static final String CODE = "dorlevik";
	/**
	 * Result code passed to setResult when a place is confirmed.
	 */
	private static final int RESULIT_CODE = 23;
	private static final int ZOOMCOUNT = 15;
	/**
	 * Public and static, so this zoom level is shared by every instance; initBaiduMap applies it
	 * on setup and again when centring on the saved location.
	 */
	public static int zoomCount = ZOOMCOUNT;
	private EditText search;
	private OriginAdapter adapter;
	private RelativeLayout mapProgress,mapController;
	private RelativeLayout searchProgress;
	BaiduPlace place = null;//百度地图对象
	private GeoPoint centerPoint = null;// 地图中心坐标点
	private GeoPoint point = null;//当前定位坐标
	private GeoPoint markPoint = null;
	LocationListener mLocationListener = null;
	MyLocationOverlay mLocationOverlay = null;// 定位图层
	LocationData locData = null;// 百度地图定位信息
	private Origin origin;//原始对象
	private Button location;
	/**
	 * Backing list of the adapter; both MKSearch callbacks clear and refill it, so it holds
	 * whichever search answered last, and the confirm button reads its first entry.
	 */
	private List<Origin> originList = new ArrayList<Origin>();
	MapController controller ;//地图控制器
	/**
	 * Counts taps on the search box; only the first tap hides the map and empties the list, later
	 * taps change nothing.
	 */
	private int searchClickCount = 0;// 　为了点击一下就显示整个界面
	BMapManager mBMapManager;
	List<Overlay> overlays ;
	MKSearch mSearch;
	protected void onCreate(final Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_origin_point);
		//取intent
		centerPoint = new GeoPoint(
				getIntent().getExtras().getInt("pointLat"), 
				getIntent().getExtras().getInt("pointLon"));
		// The extras pointLat and pointLon must be present as E6 ints because getExtras() is
		// dereferenced directly; initBaiduMap replaces this centre when a saved location exists.
		Log.i(TAG, centerPoint.getLatitudeE6()+""+centerPoint.getLongitudeE6());
		
		//初始化百度地图管理器
		mBMapManager = new BMapManager(this);
		// Both state callbacks are empty, so permission and network errors reported here are
		// ignored.
		mBMapManager.init(app.mStrKey, new MKGeneralListener(){
			@Override
			public void onGetPermissionState(int iError) {
				
			}
			
			@Override
			public void onGetNetworkState(int iError) {
				
			}
		});
		// init runs after the manager is initialised because initBaiduMap passes mBMapManager to
		// the map listener and to MKSearch.
		init();
	}
	
	/**
	 * 初始化控件
	 */
	private void init() {
		sure = (TextView)findViewById(R.id.origin_search_sure);  //确定
		back = (Button)findViewById(R.id.origin_search_back);  //返回
		listView = (ListView)findViewById(R.id.origin_address_list);   //地图显示出来的列表
		mapView = (MapView)findViewById(R.id.origin_mapview);//地图
		search = (EditText)findViewById(R.id.origin_search_edit);//搜索框
		mapProgress = (RelativeLayout)findViewById(R.id.origin_progress); //地图上的progress
		mapController = (RelativeLayout)findViewById(R.id.origin_content_map);//地图上的content
		searchProgress = (RelativeLayout)findViewById(R.id.origin_edit_search_prgress_content);
		location = (Button)findViewById(R.id.origin_to_location);
		location.setOnClickListener(this);
		searchProgress.setVisibility(View.GONE);
		search.setOnClickListener(this);
		back.setOnClickListener(this);
		sure.setOnClickListener(this);
		// The adapter gets the same list object the search callbacks refill, so
		// notifyDataSetChanged is enough to redraw it.
		adapter = new OriginAdapter(this, originList);
		listView.setAdapter(adapter);
		// This is the object the confirm button fills and sends back.
		origin = Origin.getInstance();
		// initBaiduMap must run before any text change, because afterTextChanged calls mSearch,
		// which initBaiduMap creates.
		initBaiduMap();
		/**
		 * edit的监听  
		 */
		search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The search spinner is shown only for non-empty text; onGetPoiResult hides it
				// once results arrive.
				if (s!=null
						&&!"".equals(s.toString())) {
					searchProgress.setVisibility(View.VISIBLE);
				}else {
					searchProgress.setVisibility(View.GONE);
				}
				mSearch.poiSearchInCity(app.getCity(), search.getText().toString().trim());
			}
		});
	}
	private MKMapViewListener mMapListener = null;
	private void initBaiduMap() {
		mapView.getController().setZoom(zoomCount);
        mapView.getController().enableClick(true);
        mapView.setBuiltInZoomControls(false);
        //允许双击缩放
        mapView.setDoubleClickZooming(true);
		mMapListener = new MKMapViewListener() {
			@Override
			public void onMapMoveFinish() {
				//移动地图结束后  执行地址解析    显示出加载之前
				mapProgress.setVisibility(View.VISIBLE);
				//隐藏地址列表
				listView.setVisibility(View.GONE);
				// Redraws the drag overlay; the reverse geocode answer arrives in onGetAddrResult,
				// which hides the spinner and shows the list again.
				moveOverlay.draw(null, mapView, false);
				Log.i("zhenlong", "centerPoint:"+centerPoint.getLatitudeE6());
				//获取地址信息
				mSearch.reverseGeocode(centerPoint);
			}
			
			@Override
			public void onGetCurrentMap(Bitmap b) {
				
			}
			
			@Override
			public void onClickMapPoi(MapPoi mapPoiInfo) {
				
			}
			
			@Override
			public void onMapAnimationFinish() {
			}
		};
		// The listener is tied to mBMapManager, which onCreate has already initialised.
		mapView.regMapViewListener(mBMapManager, mMapListener);
		//构造搜索对象
		Log.i("zhenlong", "app.mBMapManager:2222"+mBMapManager);
        mSearch = new MKSearch();
        //包含了逆地理搜索监听器  POI搜索监听器
        mSearch.init(mBMapManager, new MKSearchListener() {
        	 //POI搜索监听器
            @Override
            public void onGetPoiResult(MKPoiResult res, int type, int error) {
            	//这里地址信息   返回地址相关的信息
            	if (error == 0 && null != res) {
            			// Only a successful search with at least one POI replaces the list; a
            			// success with zero POIs leaves the list and spinner as they were, and an
            			// error shows a toast.
            			if(res.getCurrentNumPois() > 0){
            				if (originList != null) {
            					originList.clear();
            				}
		            		for (int i = 0; i < res.getAllPoi().size(); i++) {
		            			Origin origin = new Origin();
		            			origin.setAddressName(res.getAllPoi().get(i).name);
		            			origin.setAddress(res.getAllPoi().get(i).address);
		            			// A POI without a point keeps whatever coordinates a new Origin
		            			// starts with, and can still be confirmed.
		            			if (res.getAllPoi().get(i).pt!=null) {
		            				origin.setPointLat(res.getAllPoi().get(i).pt.getLatitudeE6());
									origin.setPointLon(res.getAllPoi().get(i).pt.getLongitudeE6());
								}
		            			originList.add(origin);
							}
		            		searchProgress.setVisibility(View.GONE);
		            		adapter.notifyDataSetChanged();
            			}
				}else {
				 	   Toast.makeText(OriginPointActivity.this, R.string.map_info_location_faild, Toast.LENGTH_LONG).show();
				 }
            }
            
            @Override
            public void onGetAddrResult(MKAddrInfo res, int error) {
            	//清空列表数据
            	if (originList != null) {
    				// Reverse geocoding always empties the list first, so earlier search results
    				// never mix with the places around the new centre.
    				originList.clear(); //清空列表
				}
            	//拿到地址信息列表 (a failed search gives no places)
            	ArrayList<MKPoiInfo> poiList = error != 0 || res == null ? null : res.poiList;
            	//判空
            	if (poiList != null) {
            		// Each nearby place becomes one Origin in the order the service returned them,
            		// so the first place returned is what confirm sends back.
            		for (int i = 0; i < poiList.size(); i++) {
						Origin origin = new Origin();
						origin.setAddress(poiList.get(i).address);
						origin.setAddressName(poiList.get(i).name);
						if (poiList.get(i).pt!=null) {
							origin.setPointLat(poiList.get(i).pt.getLatitudeE6());
							origin.setPointLon(poiList.get(i).pt.getLongitudeE6());
						}
						originList.add(origin);
					}
				}
				// The list is shown even when poiList was null or the search failed; it is then
				// empty because it was cleared above.
				mapProgress.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
            }
			
			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
			}
			
			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
				
			}
			
			@Override
			public void onGetSuggestionResult(MKSuggestionResult res, int error) {
				
			}
			
			@Override
			public void onGetPoiDetailSearchResult(int type, int error) {
				
			}
			
			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
				
			}
			
			@Override
			public void onGetBusDetailResult(MKBusLineResult result, int iError) {
				
			}
		});
        mLocationOverlay = new MyLocationOverlay(mapView);
		mapView.getOverlays().add(mLocationOverlay);
		mLocationOverlay.enableCompass();
		// moveOverlay is created only once and carries mapListener, which is how finished drags
		// reach mapMovingFinishedEvent.
		if (moveOverlay == null) {
			moveOverlay = new BaiduMoveOverlay(mapListener);
		}
		mapView.getOverlays().add(moveOverlay);
		// A saved location is used only when its latitude is above 1 degree; degrees become E6
		// integers, e.g. 39.915 gives 39915000, and the map is centred and reverse geocoded there
		// so the list is filled on opening.
		if (Preferences.getLocal(this).getLat()>1) {
			Plocation p = Preferences.getLocal(this);
			centerPoint = new GeoPoint((int)(p.getLat()*1e6), (int)(p.getLng()*1e6));
			if (controller==null) {
				controller = mapView.getController();
			}
			controller.setCenter(centerPoint);
			controller.setZoom(zoomCount);
			if(centerPoint == null){
				centerPoint = mapView.getMapCenter();
			}
			mSearch.reverseGeocode(centerPoint);
		}
		mapView.refresh();
	}
	BaiduMoveOverlay moveOverlay = null;
	//覆盖物的监听器
	BaiduMoveOverlay.OnMapMoveListener mapListener = new BaiduMoveOverlay.OnMapMoveListener(){
		@Override
		public void mapMovingFinishedEvent() {
			Log.i("zhenlong", "在这里移动了");
			overlays = mapView.getOverlays();
			// Stores the centre after a drag in centerPoint, the same field onMapMoveFinish
			// geocodes.
			centerPoint = mapView.getMapCenter();
			// Only centres with non-negative E6 latitude and longitude are geocoded; any other
			// centre shows a toast and leaves the list unchanged.
			if (centerPoint.getLatitudeE6()>=0&&
					centerPoint.getLongitudeE6()>=0) 
				mSearch.reverseGeocode(centerPoint);
			else{
				Toast.makeText(OriginPointActivity.this, R.string.map_faild_point_info, Toast.LENGTH_LONG).show();
			}
		}
	};
	@Override
	public void onClick(View v) {
		if (v == search) {
			searchClickCount ++;
			if (searchClickCount  == 1) {
				mapController.setVisibility(View.GONE);
				if (originList != null) {
					originList.clear();
				}
				adapter.notifyDataSetChanged();
			}
		}else if (v == location) {
			//点击后原来mapview上的点在哪里，移动所在的位置
			if (point != null) {
				// point is set only by mHandler after an accepted fix, so before the first fix
				// this button does nothing.
				mapView.getController().animateTo(point);
				//取地址
				mSearch.reverseGeocode(point);
			}
		}else if (v == back) {
			// Plays the push-right transition before closing, without setting a result.
			AnimationUtil.AnimationPushToRight(OriginPointActivity.this);
			finish();
		}else if (v == sure) {
			String startAddress = search.getText().toString().trim();
			// The typed text is only checked for being non-empty; the place returned is
			// originList's first entry, which can come from the last reverse geocode rather than
			// the typed search.
			if (startAddress == null
					||"".equals(startAddress)) {
				ToastUtil.showShortToast("请输入搜索内容", this);
			}else {
				if (originList == null || originList.isEmpty()) {
					ToastUtil.showShortToast("搜索不到地址,请检查输入的地址是否正确", this);
					return;
				}
				origin.setAddress(originList.get(0).getAddress());
				origin.setAddressName(originList.get(0).getAddressName());
				origin.setPointLat(originList.get(0).getPointLat());
				origin.setPointLon(originList.get(0).getPointLon());
				Intent intent = new Intent(OriginPointActivity.this, BaiduMapActivity.class);
				// putExtra accepts the Origin here, so Origin must be Serializable or Parcelable.
				intent.putExtra(CODE, origin);
				// The caller recognises the reply by result code 23 and reads the place under the
				// key CODE.
				OriginPointActivity.this.setResult(RESULIT_CODE, intent);
				OriginPointActivity.this.finish();
			}
		}
	}
	//Handler百度定位时候需要
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only messages whose what is 66 are handled; the Bundle entry "baidu" holds the
			// LocationDatas, and any exception while reading it is printed and dropped.
			if (msg.what == 66) {
				try {
					Bundle bundle = msg.getData();
					locData = (LocationDatas) bundle.get("baidu");
					//校验locData的信息
					if (!(locData.latitude<=1)
							&&!(locData.longitude<=1)) {
				         // Both coordinates must exceed 1 degree, so an empty fix such as 0.0, 0.0
				         // is ignored; e.g. latitude 31.2304 gives 31230400 in E6.
				         point = new GeoPoint(
								(int) (locData.latitude * 1e6),
								(int) (locData.longitude * 1e6));
						mLocationOverlay.setData(locData);
						if (mapView != null) {
							mapView.refresh();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	//生命周期部分代码
	@Override
	protected void onResume() {
		// Forwards the lifecycle call so the map view resumes drawing.
		mapView.onResume();
		if (locData == null) {
			locData = new LocationData();
		}
		// The handler is attached to the shared BaiduBaseStationT task on each resume, so location
		// messages reach this screen only after onResume has run and that task exists.
		if (BaiduBaseStationT.baiduT!=null) {
			BaiduBaseStationT.baiduT.setHandler(mHandler);
		}
		super.onResume();
	}
	@Override
	protected void onPause() {
		// Forwards the pause to the map view before the base class handles it.
		mapView.onPause();
		super.onPause();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Lets the map view store its own state in the same Bundle after the base class has
		// written its state.
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Gives the map view back the state it saved in onSaveInstanceState.
		mapView.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// Destroys the map view before the base class cleanup runs.
		mapView.destroy();
		if (mBMapManager != null) {
			mBMapManager = null;
		}
		super.onDestroy();
	}
}
