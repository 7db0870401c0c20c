/*
 * Lets the user pick a place by typing a query that runs a Baidu in-city POI search, or by tapping
 * a saved home or company address, and hands the pick back to the calling screen. onCreate loads
 * the stored terminals and the two special addresses. initLayout then wires the views, a text
 * watcher that searches on every edit, and a search listener that refills pointList in place so
 * the shared adapter redraws. The confirm button and the home and company rows both end in skip(),
 * which puts the field t into a result intent and, depending on the static REQUEST_CODE, may also
 * store it as a special address. The static choose flags carry home or company mode from onClick
 * into skip().
 */
package net.dorlevik.cab.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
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
import net.dorlevik.cab.StaticValues;
import net.dorlevik.cab.TaxiApplication;
import net.dorlevik.cab.adapter.TerminalAdapter;
import net.dorlevik.cab.bean.AppStatus;
import net.dorlevik.cab.bean.SpecialAddress;
import net.dorlevik.cab.bean.Terminal;
import net.dorlevik.cab.datebase.dao.TerminalDao;
import net.dorlevik.cab.datebase.service.SpecialManager;
import net.dorlevik.cab.datebase.service.TerminalManager;
import net.dorlevik.cab.util.FunUtils;
import net.dorlevik.toolkit.ui.AnimationUtil;

public class TerminalSearchActivity extends BaseActivity implements View.OnClickListener{

	private static final String TAG = "TerminalSearchActivity";
	private ImageButton back;
	private TextView sure;
	private EditText terminal;
	private ListView terminalList;
	private RelativeLayout progress;
	private String city;
	private String terminalName;
	/**
	 * Name and point of the first hit of the last successful search; confirm calls skip() only
	 * when both are non-null, so typed text with no hit yet gets the invalid-address toast.
	 */
	private GeoPoint terminalPoint;
	private RelativeLayout home;
	private RelativeLayout company;
	private TerminalAdapter adapter;
	private LinearLayout homeAndCom;
	
	private static final boolean DEBUG = true;
	
	/**
	 * Shared with the adapter: it is replaced in onCreate before the adapter is built, and after
	 * that it is only cleared and refilled in place so notifyDataSetChanged sees the new rows.
	 */
	List<Terminal> pointList=new ArrayList<Terminal>();
	
	public static boolean isBaiduMapTerIn = false;
	public static boolean isBaiduMapStartIn = false;
	public static boolean isAppointStartIn = false;
	public static boolean isAppointEndIn = false;
	public static int REQUEST_CODE = 0;
	private static String CODE = "dorlevik";
	/**
	 * One Terminal reused for every result: search hits overwrite it, skip(SpecialAddress)
	 * overwrites it with a saved place, and skip() puts it into the result intent.
	 */
	Terminal t=new Terminal();
	
	/**
	 * Result codes passed to setResult; skip() picks one from REQUEST_CODE, e.g. request 3 answers
	 * with 20.
	 */
	private static final int NORMAL_CODE = 16;
	private static final int HOME_CODE  = 17;
	private static final int COMPANY_CODE = 18;
	private static final int APPOINTMENT_ORIGIN_CODE = 19;
	private static final int APPOINTMENT_TERMINAL_CODE= 20;
	private static final int PERSONAL_CENTER_HOME=21;
	private static final int PERSONAL_CENTER_COMPANY=22;
	
	List<Terminal> terminals=new ArrayList<Terminal>();
	
	TerminalDao dao;
	/**
	 * Static, so every instance shares them; back, the back key and onDestroy reset both to false.
	 */
	public static boolean IS_HOME_CHOOSE = false;
	public static boolean IS_COMPANY_CHOOSE = false;

	BMapManager mBMapManager;

	private MKSearch search;
	SpecialAddress homeAddress;
	SpecialAddress companyAddress;

	@Override
	protected void onCreate (Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.terminal_search);
		// The request code is read from the extras under the key "dorlevik" and defaults to 0. It
		// picks the branch in skip(); a value outside 1 to 5 finishes the screen without setting a
		// result.
		REQUEST_CODE=this.getIntent().getExtras().getInt(CODE,0);
		pointList=TerminalManager.getInstance().query();
		// Type 0 is home and 1 is company, matching setType in skip(); a null here makes the
		// matching row switch to choose mode instead of returning at once.
		homeAddress = SpecialManager.getInsatnce().queryByType(0);
		companyAddress = SpecialManager.getInsatnce().queryByType(1);
		if (DEBUG) {
			if (pointList != null) {
				for (int i = 0; i < pointList.size(); i++) {
					Log.i("zhenlong", "pointlist:" + pointList.get(i).toString());
				}
			} 
		}
		mBMapManager = new BMapManager(this);
		mBMapManager.init(app.mStrKey, new TaxiApplication.myGeneralListener());
		
		initLayout();
		StaticValues.context = this;
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		
	}
	
	private void initLayout(){
		try{
			// If reading the city throws, city stays null and is only logged; later searches pass
			// it on unchanged.
			city=app.getCity();
		}catch(Exception e){
			Log.e(TAG,"city is null,BaiduMapActivity can not located");		
		}
		back = (ImageButton)findViewById(R.id.terminal_search_back);
		sure = (TextView)findViewById(R.id.terminal_search_sure);
		terminal = (EditText)findViewById(R.id.terminal_search_edit);
		terminalList = (ListView)findViewById(R.id.terminal_search_list);
		progress = (RelativeLayout)findViewById(R.id.search_progress);
		home = (RelativeLayout)findViewById(R.id.search_for_home);
		company = (RelativeLayout)findViewById(R.id.search_for_company);
		homeAndCom = (LinearLayout)findViewById(R.id.search_home_and_com);
		progress.setVisibility(View.GONE);
		
		back.setOnClickListener(this);
		sure.setOnClickListener(this);

		home.setOnClickListener(this);
		company.setOnClickListener(this);
		
		// Requests 2 to 5 hide the home and company shortcuts, so they show only for 1 or any
		// other value.
		if (REQUEST_CODE == 4 || REQUEST_CODE == 5 || REQUEST_CODE == 2 || REQUEST_CODE == 3) {
			homeAndCom.setVisibility(View.GONE);
		}
		adapter=new TerminalAdapter(this,pointList,REQUEST_CODE);
		terminalList.setAdapter(adapter);

		terminal.addTextChangedListener(new TextWatcher() {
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
				// The spinner shows only for non-empty text, but the search below runs on every
				// edit, empty text included; the result listener hides the spinner again.
				if(s!=null&&!"".equals(s.toString())){
					progress.setVisibility(View.VISIBLE);
				}else{
					progress.setVisibility(View.GONE);
				}
				Log.i("LEO","afterTextChanged:"+s);
				search.poiSearchInCity(city,terminal.getText().toString().trim());
			}
		});
		
		// Of the callbacks given here, only onGetPoiResult has a body.
		search = new MKSearch();
		search.init(app.mBMapManager, new MKSearchListener() {

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult arg0,
					int arg1) {
			}

			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult arg0,
					int arg1) {
			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult arg0,	int arg1) {
			}

			@Override
			public void onGetPoiResult(MKPoiResult res, int type, int error) {
				Log.i(TAG,"error:"+error);
				// On a non-zero error or null result, the list, t, terminalName and terminalPoint
				// keep the values from the previous search.
				if (error != 0 || res == null) {
					progress.setVisibility(View.GONE);
					return;
				}
				// Only a result with at least one POI clears and refills the list; zero hits keep
				// the old rows. Example: three hits become three Terminals in result order, and
				// the first also fills t.
				if(res.getCurrentNumPois()>0){
					if(pointList!=null){
						pointList.clear();
					}
					if(res.getAllPoi().size()>0){
						// The field t always mirrors the first hit of the latest search: the confirm
						// button returns it through skip().
						t.setAddress(res.getAllPoi().get(0).address);
						t.setAddressName(res.getAllPoi().get(0).name);
						terminalName = t.getAddressName();
						terminalPoint = res.getAllPoi().get(0).pt;
						// Coordinates are copied only when the hit has a point; otherwise t keeps
						// the latitude and longitude it already held.
						if(res.getAllPoi().get(0).pt!=null){
							t.setPointLatE6(res.getAllPoi().get(0).pt.getLatitudeE6());
							t.setPointLonE6(res.getAllPoi().get(0).pt.getLongitudeE6());
						}
					}
					
					for(int i=0;i<res.getAllPoi().size();i++){
						Terminal terminal=new Terminal();
						terminal.setAddress(res.getAllPoi().get(i).address);
						terminal.setAddressName(res.getAllPoi().get(i).name);
						if(res.getAllPoi().get(i).pt!=null){
							terminal.setPointLatE6(res.getAllPoi().get(i).pt.getLatitudeE6());
							terminal.setPointLonE6(res.getAllPoi().get(i).pt.getLongitudeE6());
						}

						pointList.add(terminal);
					}
				}
				adapter.notifyDataSetChanged();
				progress.setVisibility(View.GONE);
			}

			@Override
			public void onGetPoiDetailSearchResult(int arg0, int arg1) {
			}

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult arg0,	int arg1) {
			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
			}

			@Override
			public void onGetAddrResult(MKAddrInfo info, int arg1) {

			}

		});
	}

	@Override
	public void onClick(View v) {
		// Clearing the flags here keeps a later instance from starting in home or company mode.
		if(v==back){
			IS_COMPANY_CHOOSE = false;
			IS_HOME_CHOOSE = false;
			FunUtils.hideInputs(TerminalSearchActivity.this);
			AnimationUtil.AnimationPushToRight(this);
			finish();
		}else if(v==sure){
			if(terminal.getText().toString().trim()!=null&&!"".equals(terminal.getText().toString().trim())){
				// These two fields are set only by a search hit, so the text in the box alone is
				// not enough to confirm.
				if(terminalName!=null&&terminalPoint!=null){
				
					skip();
				}else{
					Toast.makeText(this, "请输入正确的地址", Toast.LENGTH_LONG).show();
					
				}
			}else{
				Toast.makeText(this, "地址不能为空", Toast.LENGTH_LONG).show();
			}
		}else if(v == home){
			// With no stored home address, the row enters choose mode: shortcuts hide and the list
			// empties so the next confirmed search becomes the home address; otherwise the stored
			// one is returned at once.
			if (homeAddress == null) {
				IS_HOME_CHOOSE = true;
				homeAndCom.setVisibility(View.GONE);
				pointList.clear();
				adapter.notifyDataSetChanged();
			} else if(homeAddress != null){
				skip(homeAddress);
			}
			
		}else if(v == company){
			// Same choose-mode switch as the home row, for the company address.
			if (companyAddress == null) {
				IS_COMPANY_CHOOSE = true;
				homeAndCom.setVisibility(View.GONE);
				pointList.clear();
				adapter.notifyDataSetChanged();
			} else if(companyAddress != null){
				skip(companyAddress);
			}
			
		}
		
	}
	
	/** Returns the saved home or company address to the caller. */
	private void skip(SpecialAddress saved) {
		// Overwrites the shared t so skip() returns the saved place and not the last search hit.
		t.setAddress(saved.getAddress());
		t.setAddressName(saved.getAddressName());
		t.setPointLatE6(saved.getPointLat());
		t.setPointLonE6(saved.getPointLon());
		skip();
	}

	private void skip() {
		FunUtils.hideInputs(this);
		SpecialAddress special;
		// In home or company choose mode, code 1 stores the pick as that special address.
		if (REQUEST_CODE == 1) {
			Intent intent = new Intent(this,BaiduMapActivity.class);
			// The shared SpecialAddress gets a type only in choose mode, and only then is it
			// inserted; the intent carries t itself.
			special = SpecialAddress.getInstance();
			if(IS_HOME_CHOOSE) {
				special.setType(0);
			}else if(IS_COMPANY_CHOOSE) {
				special.setType(1);
			}
			special.setAddress(t.getAddress());
			special.setAddressName(t.getAddressName());
			special.setPointLat(t.getPointLatE6());
			special.setPointLon(t.getPointLonE6());
			if (IS_HOME_CHOOSE || IS_COMPANY_CHOOSE) {
				SpecialManager.getInsatnce().insert(special);
			}
			intent.putExtra(CODE,t);
			app.status = AppStatus.NORMAL_TERMINAL_CHOSED;
			setResult(NORMAL_CODE,intent);
		}  else if(REQUEST_CODE == 2) {
			// Requests 2 and 3 only return t, as appointment origin (19) or destination (20),
			// without storing anything.
			Intent intent = new Intent(this, AppointmentActivity.class);
			intent.putExtra(CODE,t);
			setResult(APPOINTMENT_ORIGIN_CODE,intent);
		}else if(REQUEST_CODE == 3){
			Intent intent = new Intent(this,AppointmentActivity.class);
			intent.putExtra(CODE,t);
			setResult(APPOINTMENT_TERMINAL_CODE,intent);
		}else if (REQUEST_CODE == 4) {
			// Requests 4 and 5 store t through insertOrUpdate as home (type 0) or company (type
			// 1), then return it with 21 or 22.
			SpecialAddress add = new SpecialAddress();
			add.setAddressName(t.getAddressName());
			add.setAddress(t.getAddress());
			add.setPointLat(t.getPointLatE6());
			add.setPointLon(t.getPointLonE6());
			add.setType(0);
			SpecialManager.getInsatnce().insertOrUpdate(add);
			Intent intent = new Intent(this,PersonalInformationActivity.class);
			intent.putExtra(CODE,t);
			setResult(PERSONAL_CENTER_HOME,intent);
		} else if (REQUEST_CODE == 5) {
			SpecialAddress add = new SpecialAddress();
			add.setAddressName(t.getAddressName());
			add.setAddress(t.getAddress());
			add.setPointLat(t.getPointLatE6());
			add.setPointLon(t.getPointLonE6());
			add.setType(1);
			SpecialManager.getInsatnce().insertOrUpdate(add);
			Intent intent = new Intent(this,PersonalInformationActivity.class);
			intent.putExtra(CODE,t);
			setResult(PERSONAL_CENTER_COMPANY,intent);
		}
		AnimationUtil.AnimationPushToRight(TerminalSearchActivity.this);
		finish();
	}
	
	/**
	 * 响应返回按钮
	 * 
	 * @param keyCode
	 *            The value in event.getKeyCode().
	 * @param event
	 *            description of the key event.
	 * @return If you handled the event, return true. If you want to allow the
	 *         event to be handled by the next receiver, return false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		// Mirrors the back button but calls hideInput rather than hideInputs, and the event still
		// goes on to the superclass after finish().
		case KeyEvent.KEYCODE_BACK:
			IS_COMPANY_CHOOSE = false;
			IS_HOME_CHOOSE = false;
			FunUtils.hideInput(TerminalSearchActivity.this);
			AnimationUtil.AnimationPushToRight(this);
			finish();
			break;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		// The flags are static, so they are cleared here too for any way the screen ends, not only
		// through back.
		IS_COMPANY_CHOOSE = false;
		IS_HOME_CHOOSE = false;
		if (mBMapManager != null) {
			mBMapManager = null;
		}
		super.onDestroy();
	}
}
