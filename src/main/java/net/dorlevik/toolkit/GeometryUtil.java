/*
 * Computes great-circle distances between coordinates given in degrees, and from them how far a
 * point lies from a straight line, a segment or a polyline. Everything rests on distance, which
 * takes x as longitude and y as latitude. The line methods work on the triangle formed by the
 * point and two line vertices. They use the law of cosines to decide whether a vertex is nearest,
 * and otherwise Heron's formula for the perpendicular height. OFFSET is the tolerance within which
 * a point counts as touching a vertex or the line. Polylines are flat arrays of alternating x and
 * y values.
 */
package net.dorlevik.toolkit;

public class GeometryUtil {

    /**
     * Private, so the class serves only as a holder of static helpers.
     */
    private GeometryUtil() {
    }

    public static final double sin(final double d) {
        return Math.sin(d);
    }

    public static final double cos(final double d) {
        return Math.cos(d);
    }

    public static final double acos(final double d) {
        return Math.acos(d);
    }

    public static final double asin(final double d) {
        return Math.asin(d);
    }

    public static final double sqrt(final double d) {
        return Math.sqrt(d);
    }

    public static final double pow(final double d, final int i) {
        return Math.pow(d, i);
    }

    /**
     * distance returns results in the units of this radius, so OFFSET is measured in the same
     * units.
     */
    public static final double EARTH_RADIUS = 6371001.0F;// 地球半径

    public static final double OFFSET = 20.0D;// 点与线的判断距离

    /**
     * Converts degrees to radians, e.g. 180 gives Math.PI.
     */
    public static final double rad(final double d) {
        return Math.PI * d / 180.0;
    }

    public static final double angle(final double d) {
        return d * 180.0d / Math.PI;
    }

    /**
     * Spherical law of cosines: acos of the combined sine/cosine term gives the central angle,
     * which is scaled by EARTH_RADIUS; identical points give acos(1) = 0.
     */
    public static final double distance(final double nX1, final double nY1,
                                        final double nX2, final double nY2) {
        final double nX1Rad = rad(nX1);
        final double nY1Rad = rad(nY1);
        final double nX2Rad = rad(nX2);
        final double nY2Rad = rad(nY2);
        return EARTH_RADIUS
                * acos(sin(nY1Rad) * sin(nY2Rad) + cos(nY1Rad) * cos(nY2Rad)
                * cos(nX1Rad - nX2Rad));
    }

    /**
     * 求一点到一条直线的距离
     */
    public static final double point2StraightLine(double x0, double y0,
                                                  double x1, double y1, double x2, double y2) {
        // a is the line length; b and c are the point's distances to each vertex.
        double a = distance(x1, y1, x2, y2);
        double b = distance(x1, y1, x0, y0);
        if (a != 0) { // 当a为0时，是同一个点
            double c = distance(x2, y2, x0, y0);
            // Heron's formula gives the triangle area s, and h = 2s/a is the perpendicular
            // distance; e.g. sides a=3, b=4, c=5 give l=6, s=6, h=4.
            double l = (a + b + c) / 2;
            double s = sqrt(l * (l - a) * (l - b) * (l - c));
            double h = 2 * s / a;
            b = h;
        }
        return b;
    }

    /**
     * 求一点到一条线段的距离
     *
     * @param x0 用户点
     * @param y0 纬度
     * @param x1 线段点1
     * @param y1 纬度
     * @param x2 线段点2
     * @param y2 纬度
     */
    public static final double point2Line(double x0, double y0,
                                          double x1, double y1, double x2, double y2) {
        double a = distance(x1, y1, x2, y2); // 线段
        double b = distance(x1, y1, x0, y0);
        double c = distance(x2, y2, x0, y0);
        // Within OFFSET of either vertex the point counts as on the segment and 0 is returned. A
        // segment shorter than OFFSET returns b. When the angle at vertex 1 is right or obtuse (c²
        // ≥ a² + b²), vertex 1 is nearest and b is kept; the mirrored case returns c.
        if (c <= OFFSET || b <= OFFSET) {
            b = 0;
        } else if (a <= OFFSET) {
            // 当a为0时，是同一个点
        } else if (c * c >= a * a + b * b) {
            // 在1顶点左侧
        } else if (b * b >= a * a + c * c) {
            // 在2顶点右侧
            b = c;
        } else {
            // 夹角为锐角
            double l = (a + b + c) / 2;
            // Only when both vertex angles are acute does the perpendicular foot fall inside the
            // segment, so only then is Heron's height used.
            double s = sqrt(l * (l - a) * (l - b) * (l - c));
            double h = 2 * s / a;
            b = h;
        }
        return b;
    }

    /**
     * 判断一个点是否在线路上（连续的直线）
     *
     * @param x0     点
     * @param y0     纬度
     * @param points 线
     */
    public static final boolean pointInPolyline(double x0, double y0, double[] points) {
        // Needs at least one x,y pair and an even length; with a single pair no segment exists and
        // the result is false.
        if (points.length < 2 || (points.length & 1) == 1) {
            throw new IllegalArgumentException();
        }
        double a, b, c;
        // c carries one segment's end-vertex distance into the next segment's b, so each vertex
        // distance is computed once.
        c = -1;
        // iBound is the number of points, and the loop visits the segment from point i to point
        // i+1; e.g. 6 values give 3 points and 2 segments.
        for (int i = 0, iBound = points.length >> 1; i < iBound - 1; i++) {
            int index1 = i << 1;
            a = distance(points[index1], points[index1 + 1],
                    points[index1 + 2], points[index1 + 3]); // 直线
            // 第一个
            if (i == 0) {
                b = distance(points[index1], points[index1 + 1],
                        x0, y0);
            } else {
                b = c;
            }
            // 第二个
            c = distance(points[index1 + 2], points[index1 + 3],
                    x0, y0);

            // Returns true as soon as a segment is within OFFSET, whether through a vertex, a
            // degenerate segment or the perpendicular height; otherwise it moves on to the next
            // segment.
            if (c <= OFFSET || b <= OFFSET) {
                return true;
            } else if (a <= OFFSET) {
                return true;
            } else if (c * c >= a * a + b * b) {
                if (b < OFFSET)
                    return true;
                // 在1顶点左侧
            } else if (b * b >= a * a + c * c) {
                // 在2顶点右侧
                if (c < OFFSET)
                    return true;
            } else {
                // 夹角为锐角
                double l = (a + b + c) / 2;
                double s = sqrt(l * (l - a) * (l - b) * (l - c));
                double h = 2 * s / a;
                if (h <= OFFSET)
                    return true;
            }
        }
        return false;
    }

    /**
     * 求一点到线路（连续的直线）的距离
     *
     * @param x0     点
     * @param y0     纬度
     * @param points 线
     */
    public static final double point2Polyline(double x0, double y0,
                                               double[] points) {
        if (points.length < 2 || (points.length & 1) == 1) {
            throw new IllegalArgumentException();
        }
        double a, b, c;
        c = -1;
        // Starts at Double.MAX_VALUE so the first segment always lowers it; with a single point no
        // segment runs and MAX_VALUE is returned.
        double dis = Double.MAX_VALUE;
        for (int i = 0, iBound = points.length >> 1; i < iBound - 1; i++) {
            int index1 = i << 1;
            a = distance(points[index1], points[index1 + 1],
                    points[index1 + 2], points[index1 + 3]); // 直线
            // 第一个
            if (i == 0) {
                b = distance(points[index1], points[index1 + 1],
                        x0, y0);
            } else {
                b = c;
            }
            // 第二个
            c = distance(points[index1 + 2], points[index1 + 3],
                    x0, y0);

            // For each segment, uses the vertex distance when the angle there is right or obtuse
            // and the perpendicular height otherwise, keeping the smallest over all segments;
            // unlike point2Line there is no OFFSET shortcut.
            if (c * c >= a * a + b * b) {
                // 在1顶点左侧
                dis = Math.min(dis, b);
            } else if (b * b >= a * a + c * c) {
                // 在2顶点右侧
                dis = Math.min(dis, c);
            } else {
                // 夹角为锐角
                double l = (a + b + c) / 2;
                double s = sqrt(l * (l - a) * (l - b) * (l - c));
                double h = 2 * s / a;
                dis = Math.min(dis, h);
            }
        }
        return dis;
    }

}
