/*
 * Declares one private String field, p, with no constructor or accessors.
 */
package net.dorlevik.localrequest.baidu.bean;

public class Pio {
	private String p;
}
