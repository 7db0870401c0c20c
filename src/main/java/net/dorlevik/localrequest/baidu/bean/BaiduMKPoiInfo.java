package net.dorlevik.localrequest.baidu.bean;

import com.baidu.mapapi.search.MKPoiInfo;

/** 
 * 地址信息
 *
 */

public class BaiduMKPoiInfo extends MKPoiInfo{
}
