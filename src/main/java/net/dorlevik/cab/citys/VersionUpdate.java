/*
 * Keeps the city list current and answers which city holds a map point. checkUpdate decides
 * whether the local encrypted file must be downloaded and otherwise checks the version in the
 * background; versionContrast downloads when needed and calls getCityList(true), which decrypts
 * and parses the file into the static cityVersions. pointInsides then runs isPolygonContainPoint
 * over those cities, and getHttpUrl builds a city's feedback address.
 */
package net.dorlevik.cab.citys;

import android.content.Context;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.Log;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dorlevik.cab.R;
import net.dorlevik.cab.communication.RequestResult;
import net.dorlevik.cab.connurl.ConnUrl;
import net.dorlevik.cab.encrypt.Encrypt;
import net.dorlevik.cab.util.DialogUtil;
import net.dorlevik.cab.util.FileUtils;
import net.dorlevik.cab.util.HttpClientUtil;
import net.dorlevik.cab.util.HttpDownLoader;
import net.dorlevik.core.lazy.LongOperation;
import net.dorlevik.toolkit.FileUtil;
import net.dorlevik.toolkit.StringUtil;

public class VersionUpdate {

	/**
	 * Created lazily by getInstance; the city data itself is the static cityVersions, shared by
	 * every instance.
	 */
	private static VersionUpdate instance = null;
	public static CityVersionBean cityVersions = null;
	/**
	 * Set by the background task in checkUpdate; if the request throws, it keeps its earlier value
	 * or null, and a null is caught by the second try block.
	 */
	RequestResult<String> resopce = null;

	String http = "http://";
	String feedback = "/Feedback";

	public static VersionUpdate getInstance() {
		if (instance == null) {
			instance = new VersionUpdate();
		}
		return instance;
	}

	/**
	 * Returns true when the local city file is missing or unreadable and
	 * must be downloaded; otherwise checks the server version in the
	 * background and returns false.
	 */
	public boolean checkUpdate(final Context context) {
		try {
			if (cityVersions == null) {
				cityVersions = new CityVersionBean();
			}
			String path = FileUtil.getFolder(Paramater.FOLDER_NAME)
					.getAbsolutePath();
			FileUtils fileutils = new FileUtils();
			if (fileutils.isFileExist(path + "/" + Paramater.VERSION_NAME)) {
				// getCityList(false) only decrypts the file and reads its version; false means the
				// file is empty or unreadable, so the caller must download it.
				if (!getCityList(false)) {
					return true;
				}

			} else {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return true;
		}

		// The version check runs through LongOperation without a dialog, and its outcome does not
		// change this method's return value.
		new LongOperation(context, new LongOperation.Excution() {

			@Override
			public void uiUpdate() {
			}

			@Override
			public void longExcute() {
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("URL", ConnUrl.magCityVersion(cityVersions.getVersion()));
					resopce = HttpClientUtil.performWEBSERVICEOneRow(
							"city.action", map, String.class, context);
				} catch (Exception e) {
					e.printStackTrace();
					DialogUtil.showLongToast(context, R.string.emptycarnofail);
				}
				try {
					// An empty reply or the reply "-1" both download a fresh city file over the
					// local one; any other reply leaves the file as is.
					if(StringUtil.isEmpty(resopce.getResult())){
						HttpDownLoader.getInstance().downLoadFile(Paramater.CITY_VERSION_URL
								,FileUtil.getFolder(Paramater.FOLDER_NAME).getAbsolutePath()
								, Paramater.VERSION_NAME);
					}else{
						if(resopce.getResult().equals("-1")){
							HttpDownLoader.getInstance().downLoadFile(Paramater.CITY_VERSION_URL
									,FileUtil.getFolder(Paramater.FOLDER_NAME).getAbsolutePath()
									, Paramater.VERSION_NAME);
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).setShowDialog(false).execute();

		return false;
	}

	/**
	 * With false only the version is read; with true every city record is also parsed and replaces
	 * cityDetailBeans. Returns true when the decrypted text holds at least two '#'-separated
	 * records, the first being the version, and false on an empty file or any exception.
	 */
	public boolean getCityList(boolean getCityList) {
		try {
			if (cityVersions == null) {
				cityVersions = new CityVersionBean();
			}
			FileUtils fileutils = new FileUtils();
			String str = fileutils.readFileSdcard(FileUtil.getFolder(
					Paramater.FOLDER_NAME).getAbsolutePath()
					+ "/" + Paramater.VERSION_NAME);
			if(StringUtil.isEmpty(str)){
				return false;
			}else if(StringUtil.isEmpty(str.trim())){
				return false;
			}else{
				// 解密
				String decrypted = Encrypt.decryptDes(str.trim());
				String[] records = decrypted.split("#");
				if (records.length > 1) {
					cityVersions.setVersion(records[0]);
					if (getCityList) {
						List<CityDetailBean> list = new ArrayList<CityDetailBean>();
						// Loops over every record, the version one included; it is skipped here as
						// long as it contains no '&'.
						for (String record : records) {
							CityDetailBean bean = new CityDetailBean();
							String[] fields = record.split("&");
							// A city record needs at least eleven '&' fields; one with two to ten
							// throws, and the outer catch then returns false without replacing the
							// existing list.
							if (fields.length > 1) {
								bean.setId(fields[0]);// id
								bean.setName(fields[1]);// name
								bean.setIp(fields[2]);// ip
								bean.setPort(fields[3]);// port
								bean.setSharing(Integer.parseInt(fields[4]));// sharing
								bean.setFixprice(Integer.parseInt(fields[5]));// fixprice
								bean.setInitial(Double.parseDouble(fields[6]));// initial
								bean.setLiverys(Double.parseDouble(fields[7]));// liverys
								bean.setUnitprice(Double.parseDouble(fields[8]));// unitprice
								bean.setUnitkm(Double.parseDouble(fields[9]));// unitkm
								bean.setPlolygon(Integer.parseInt(fields[10]));// plolygon
								// Each field after the eleventh is one vertex written as "x,y"; a
								// field without a comma is skipped.
								if (fields.length > 11) {
									List<PointF> pList = new ArrayList<PointF>();
									for (int i = 11; i < fields.length; i++) {
										String[] latlon = fields[i].split(",");
										if (latlon.length > 1) {
											PointF pointf = new PointF();
											// Parsed as float before widening to double, so
											// vertices carry only float precision.
											pointf.x = Float
													.parseFloat(latlon[0]);
											pointf.y = Float
													.parseFloat(latlon[1]);
											pList.add(pointf);
										}
									}
									bean.setPoints(pList);
								}
								list.add(bean);
							}

						}
						cityVersions.setCityDetailBeans(list);
					}
					return true;
				}else{
					return false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
	}

	/**
	 * Downloads only when checkUpdate reports the local file missing or unreadable, and then
	 * parses only if the download call returns 0; otherwise it parses the existing file at once.
	 */
	public void versionContrast(Context context) {
		if (checkUpdate(context)) {
			int res = HttpDownLoader.getInstance().downLoadFile(Paramater.CITY_VERSION_URL
					,FileUtil.getFolder(Paramater.FOLDER_NAME).getAbsolutePath()
					, Paramater.VERSION_NAME);
			if(res == 0){
				getCityList(true);
			}
		} else {
			getCityList(true);
		}

	}

	public String getHttpUrl(CityDetailBean bean){
		Log.i("CarTrackActivity", "http+bean.getIp():bean.getPort()+feedback:"+http+bean.getIp()+":"+bean.getPort()+feedback);
		return http+bean.getIp()+":"+bean.getPort()+feedback;
	}
	
	/**
	 * 坐标点是否在多边形内
	 * 
	 * @param point
	 *            坐标点
	 * @return 包含该坐标点的城市，没有则为 null
	 */
	public CityDetailBean pointInsides(Context context,GeoPoint point) {
		// When no list is loaded this starts a load and returns null even if the load succeeds, so
		// callers must ask again for a match.
		if (cityVersions == null || cityVersions.getCityDetailBeans() == null) {
			versionContrast(context);
			return null;
		} else {
			PointF pointFs = new PointF();
			// GeoPoint holds micro-degrees, so dividing by 1e6 gives degrees: 116397000 becomes
			// 116.397.
			pointFs.x = point.getLongitudeE6() / 1e6;
			pointFs.y = point.getLatitudeE6() / 1e6;
			List<CityDetailBean> list = cityVersions.getCityDetailBeans();
			// The first city in list order whose polygon holds the point wins.
			for (int i = 0; i < list.size(); i++) {
				if (isPolygonContainPoint(pointFs, list.get(i))) {
					return list.get(i);
				}
			}
		}
		return null;
	}

	/**
	 * 
	 * @param pointFs
	 *            坐标点
	 * @param cBean
	 *            多边形所属城市
	 * @return true表示多边形内，false表示多边形外
	 * 
	 */
	public boolean isPolygonContainPoint(PointF pointFs, CityDetailBean cBean) {

		// Casts a ray from the point toward larger x and counts edge crossings; an odd count means
		// inside. For the square (0,0),(2,0),(2,2),(0,2) and point (1,1), only edge (2,0)-(2,2)
		// crosses, at x=2 > 1, so nCross is 1 and the result is true.
		final int nCount = cBean.getPoints().size();
		int nCross = 0;
		PointF p1, p2;
		for (int i = 0; i < nCount; i++) {
			p1 = cBean.getPoints().get(i);
			p2 = cBean.getPoints().get((i + 1) % nCount);
			// 判断p1p2 是否跨过 y=point.y 若相等则无交点 直接下一个循环
			if (p1.y == p2.y) {
				continue;
			}
			// y小于p1p2的最小值，则无交点
			if (pointFs.y < Math.min(p1.y, p2.y)) {
				continue;
			}
			// y大于p1p2的最大值，则无交点
			if (pointFs.y >= Math.max(p1.y, p2.y)) {
				// Excluding the upper endpoint means a vertex lying exactly on the ray is counted
				// only by the edge for which it is the lower end.
				continue;
			}
			// 交叉点x坐标
			double nCrossx = (pointFs.y - p1.y) * (p2.x - p1.x)
					/ (p2.y - p1.y) + p1.x;
			// 只统计 交叉点x坐标大于用户点的 点
			if ((nCrossx > pointFs.x)) {
				nCross++;
			}
		}
		// 单边交点为偶数，点在多边形之外
		 return (nCross % 2 == 1);

	}
	
	
	/**
	 * Tests only the first city, scaling its vertices by 1E6 into an android Path filled as a
	 * Region clipped to a fixed rectangle; a city with one vertex gives false.
	 */
	@Deprecated
	public boolean pointInside(Context context,GeoPoint point) {
		if(cityVersions == null){
			versionContrast(context);
		}
		CityDetailBean city = cityVersions.getCityDetailBeans().get(0);
		
		Path path = new Path();
		path.moveTo((float)(city.getPoints().get(0).x*1E6), (float)(city.getPoints().get(0).y*1E6));
		System.out.println("起始点  x "+city.getPoints().get(0).x*1E6+" y "+city.getPoints().get(0).y*1E6);
		if(city.getPoints().size()>1){
			for (int i = 1; i < city.getPoints().size(); i++) {
				float x = (float)(city.getPoints().get(i).x*1E6);
				float y = (float)(city.getPoints().get(i).y*1E6);
				System.out.println(" x "+x+" Y "+y);
				path.lineTo(x, y);
			}
			path.close();
			
			Region region = new Region();
			Region clip = new Region(new Rect(77752000, 53686800, 135032000, 17618800));
			System.out.println("大范围   左  上 右  下 777520, 536868, 135032000, 176188");
			region.setPath(path, clip);
			System.out.println("传过来的  纬度 X "+point.getLongitudeE6());
			System.out.println("传过来的  纬度 y "+point.getLatitudeE6());
			boolean bool = region.contains(point.getLatitudeE6(), point.getLongitudeE6());
			System.out.println("结果 "+bool);
			return bool;
		}
		return false;
	}
	
	
	 /**
	  * Tests a fixed ten-vertex polygon clipped to 1..100 for the point (10, 12); it reads no city
	  * data.
	  */
	 public boolean checkPath(){
		Region region = new Region();
		Region clip = new Region(1, 1, 100, 100);
		 Path path = new Path();
		 path.moveTo(1, 1); 
		 path.lineTo(1, 13);
		 path.lineTo(2, 23);
		 path.lineTo(3, 33);
		 path.lineTo(22, 83);
		 path.lineTo(30, 91);
		 path.lineTo(40, 61);
		 path.lineTo(50, 31);
		 path.lineTo(60, 11);
		 path.lineTo(70, 1);
		 path.close();
		 region.setPath(path, clip); 
		 
		 
		 return region.contains(10, 12);
	}

	
}
