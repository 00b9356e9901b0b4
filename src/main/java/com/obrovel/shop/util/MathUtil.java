package com.obrovel.shop.util;

import android.graphics.PointF;

public class MathUtil {

    /**
     * 计算斜率, 垂直时返回 Double.MAX_VALUE
     *
     * @param start
     * @param end
     * @return
     */
    public static double calculateK(PointF start, PointF end) {
        // Double.MAX_VALUE marks a vertical line, and the other methods test k against it.
        // Example: (0,0) to (2,4) gives k = 2.
        return start.x == end.x ? Double.MAX_VALUE : (end.y - start.y) / (end.x - start.x);
    }

    /**
     * 计算y = kx + b中的b, 垂直时返回x
     *
     * @param start
     * @param end
     * @return
     */
    public static double calculateB(PointF start, PointF end) {
        double k = calculateK(start, end);
        // For a vertical line b holds the shared x rather than an intercept. Example: (3,1) to
        // (3,5) gives b = 3.
        return k == Double.MAX_VALUE ? end.x : end.y - end.x * k;
    }

    /**
     * 计算两条直线的交点.<br/>
     * 如果 k1 等于 k2 则不修改 dst
     *
     * @param k1
     * @param b1
     * @param k2
     * @param b2
     * @param dst
     */
    public static void calculateIntersection(double k1, double b1, double k2, double b2,
                                             PointF dst) {
        // Lines with equal k, including two vertical lines, leave dst untouched.
        if (k1 != k2) {
            // A vertical line's b is its x, so y comes from the other line.
            if (k1 == Double.MAX_VALUE) {
                dst.x = (float) b1;
                dst.y = (float) (dst.x * k2 + b2);
            } else if (k2 == Double.MAX_VALUE) {
                dst.x = (float) b2;
                dst.y = (float) (dst.x * k1 + b1);
            } else {
                // Example: y = 2x + 1 and y = -x + 4 meet at x = 1, y = 3.
                dst.x = (float) ((b2 - b1) / (k1 - k2));
                dst.y = (float) (dst.x * k1 + b1);
            }
        }
    }

    /**
     * 给出一个距离(dist)且与另一条线相交角度为xita的平行线的b
     * 当 y - dist/(√(1+k*k)) = k*x + b1
     * y - dist/(√(1+k*k)) = k*x + b2
     * 此函数计算出此时满足|b1-b2|最小的b1
     *
     * @param dist
     * @param anotherB
     * @param anotherK
     * @return
     */
    public static double calculateLowerBwithDistanceAndAnotherB(double dist, double anotherB,
                                                                double anotherK) {
        // Lines y = kx + b1 and y = kx + b2 lie |b1 - b2| / √(1 + k²) apart, so shifting b by
        // dist·√(1 + k²) gives a gap of exactly dist. A vertical line's b is x, so dist is added
        // directly.
        return anotherK == Double.MAX_VALUE
                ? anotherB + dist
                : anotherB
                    - dist
                        * Math.sqrt(1 + Math.pow(anotherK, 2));
    }

    /**
     * 给出一个距离(dist)且与另一条线相交角度为xita的平行线的b
     * 当 y + dist/(√(1+k*k)) = k*x + b1
     * y + dist/(√(1+k*k)) = k*x + b2
     * 此函数计算出此时满足|b1-b2|最小的b1
     *
     * @param dist
     * @param anotherB
     * @param anotherK
     * @return
     */
    public static double calculateUperBwithDistanceAndAnotherB(double dist, double anotherB,
                                                               double anotherK) {
        // Mirror of the lower version. A vertical line gets x - dist.
        return anotherK == Double.MAX_VALUE
                ? anotherB - dist
                : anotherB + dist
                        * Math.sqrt(1 + Math.pow(anotherK, 2));
    }

    /**
     * 计算两个点的距离
     * @param pt1
     * @param pt2
     * @return
     */
    public static float calculatePointsDistant(PointF pt1 , PointF pt2){
        // Example: (0,0) and (3,4) are 5 apart.
        return (float)Math.sqrt(Math.pow(pt1.x-pt2.x,2)+Math.pow(pt1.y-pt2.y,2));
    }
}
