/*
 * Pairs the version string taken from the first '#'-separated record of the city file with the
 * parsed city list; VersionUpdate keeps one shared instance.
 */
package net.dorlevik.cab.citys;

import java.util.List;

import net.dorlevik.cab.communication.TaxiEntity;

public class CityVersionBean implements TaxiEntity {
	private static final long serialVersionUID = -5547136490089551323L;
	private String version = "1.0.1";
	/**
	 * Stays null until getCityList(true) succeeds; pointInsides reads null as not loaded and
	 * starts a load.
	 */
	private List<CityDetailBean> cityDetailBeans;

	public CityVersionBean() {
	}

	public CityVersionBean(String version, List<CityDetailBean> cityDetailBeans) {
		super();
		this.version = version;
		this.cityDetailBeans = cityDetailBeans;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public List<CityDetailBean> getCityDetailBeans() {
		return cityDetailBeans;
	}

	public void setCityDetailBeans(List<CityDetailBean> cityDetailBeans) {
		this.cityDetailBeans = cityDetailBeans;
	}
	
	
}
