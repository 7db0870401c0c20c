// Stand-in for the Baidu map SDK's Symbol: the colour (and line width) a Graphic is drawn with.
package com.baidu.mapapi.map;

public class Symbol {
	Color color;
	int width;

	public void setPointSymbol(Color color) {
		this.color = color;
	}

	public void setLineSymbol(Color color, int width) {
		this.color = color;
		this.width = width;
	}

	public class Color {
		public int red, green, blue, alpha;

		int argb() {
			return android.graphics.Color.argb(alpha, red, green, blue);
		}
	}
}
