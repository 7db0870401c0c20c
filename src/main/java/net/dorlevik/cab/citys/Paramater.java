/*
 * Holds the city file's download URL, its folder name and its file name.
 */
package net.dorlevik.cab.citys;

public class Paramater {
	public static String CITY_VERSION_URL = "http://203.0.113.1:48080/citylistfile.eg";
	public static final String FOLDER_NAME = "Dadi";
	public static final String VERSION_NAME = "citylistfile.eg";
}
