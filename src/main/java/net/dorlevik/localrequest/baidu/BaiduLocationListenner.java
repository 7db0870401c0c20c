package net.dorlevik.localrequest.baidu;

import com.baidu.location.BDLocationListener;

/**
 * 百度定位监听接口
 */
public interface BaiduLocationListenner extends BDLocationListener{
}
