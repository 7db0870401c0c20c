package net.dorlevik.localrequest.baidu.bean;

import com.baidu.mapapi.search.MKGeocoderAddressComponent;

/** 
 * 地址结构化信息
 *
 */

public class BaiduMKGAC extends MKGeocoderAddressComponent {
}
