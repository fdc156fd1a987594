/*
 * Geometry helpers over AMap LatLng points that treat longitude as x and latitude as y. One is a
 * ray-casting test for whether a point lies inside a polygon; the other finds the list point
 * closest to a given point.
 */
package com.lordavik.schoolbus.util;

import com.amap.api.maps.model.LatLng;

import java.util.List;

/**
 * 地图计算工具
 */
public class MapUtils {

    /**
     * 点是否在多边形内(射线法)
     */
    public static boolean isPolygonContainsPoint(List<LatLng> polygon, LatLng point) {
        // Fewer than three vertices cannot enclose an area, so the result is false.
        if (polygon == null || polygon.size() < 3 || point == null) {
            return false;
        }
        boolean inside = false;
        double x = point.longitude;
        double y = point.latitude;
        // j trails i by one and starts at the last vertex, so every edge is tested, including the
        // closing edge from last to first.
        for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
            double xi = polygon.get(i).longitude;
            double yi = polygon.get(i).latitude;
            double xj = polygon.get(j).longitude;
            double yj = polygon.get(j).latitude;
            // An edge counts when it straddles the point's latitude and crosses that latitude east
            // of the point. An odd number of crossings means inside. The straddle test also keeps
            // yj - yi from being zero in the division.
            if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi) {
                inside = !inside;
            }
        }
        return inside;
    }

    /**
     * 返回列表中离 point 最近的那个点(列表中的原对象); 列表为空时返回 null
     */
    public static LatLng getNearestPointFromLine(List<LatLng> points, LatLng point) {
        if (points == null || points.isEmpty() || point == null) {
            return null;
        }
        LatLng nearest = null;
        double min = Double.MAX_VALUE;
        // Longitude differences are scaled by cos(latitude) so east-west degrees weigh about the
        // same ground distance as north-south ones near the point. At 60° a degree of longitude
        // counts as 0.5.
        double cos = Math.cos(Math.toRadians(point.latitude));
        for (LatLng p : points) {
            if (p == null) {
                continue;
            }
            double dx = (p.longitude - point.longitude) * cos;
            double dy = p.latitude - point.latitude;
            // Squared distance is enough for comparison, so no square root is taken. Ties keep the
            // earlier point, and a list holding only nulls returns null.
            double d = dx * dx + dy * dy;
            if (d < min) {
                min = d;
                nearest = p;
            }
        }
        return nearest;
    }
}
