/*
 * Replacement written from the app's calls: stands in for the Baidu map SDK's place search (not
 * served by any registry we reach). It searches the small place list pois.csv beside this class
 * on the class path (stubs/sdk/resources) instead of Baidu's server: a place matches when its
 * name or address contains the keyword. Answers come later on the main thread, as the SDK's do,
 * in pages of 10.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class PoiSearch {

    private static final int PAGE_CAPACITY = 10;

    /**
     * Boxes are widened to at least this many degrees on each side of their centre (about 1 km):
     * the app's boxes hold a single point, its own location, and mean the places around it.
     */
    private static final double MIN_HALF_SPAN = 0.01;

    private static List<Place> places;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /**
     * Always returns true, as do searchNearby and searchInBound; the SDK returns whether the
     * request could be sent.
     */
    public boolean searchInCity(PoiCitySearchOption option) {
        List<Place> found = new ArrayList<Place>();
        boolean elsewhere = false;
        for (Place place : places()) {
            if (place.matches(option.keyword)) {
                if (cityName(place.city).equals(cityName(option.city))) {
                    found.add(place);
                } else {
                    elsewhere = true;
                }
            }
        }
        if (found.isEmpty() && elsewhere) {
            deliver(new PoiResult(SearchResult.ERRORNO.AMBIGUOUS_KEYWORD, null));
        } else {
            deliver(page(found, option.pageNum));
        }
        return true;
    }

    /** Places within the radius, nearest first. */
    public boolean searchNearby(PoiNearbySearchOption option) {
        List<Place> found = new ArrayList<Place>();
        for (Place place : places()) {
            if (place.matches(option.keyword)
                    && distance(option.location, place.latitude, place.longitude) <= option.radius) {
                found.add(place);
            }
        }
        sortByDistance(found, option.location);
        deliver(page(found, 0));
        return true;
    }

    /** Places within the box (widened as MIN_HALF_SPAN says), nearest to its centre first. */
    public boolean searchInBound(PoiBoundSearchOption option) {
        LatLng ne = option.bound.northeast;
        LatLng sw = option.bound.southwest;
        LatLng centre = new LatLng((ne.latitude + sw.latitude) / 2, (ne.longitude + sw.longitude) / 2);
        double halfLat = Math.max((ne.latitude - sw.latitude) / 2, MIN_HALF_SPAN);
        double halfLng = Math.max((ne.longitude - sw.longitude) / 2, MIN_HALF_SPAN);
        List<Place> found = new ArrayList<Place>();
        for (Place place : places()) {
            if (place.matches(option.keyword)
                    && Math.abs(place.latitude - centre.latitude) <= halfLat
                    && Math.abs(place.longitude - centre.longitude) <= halfLng) {
                found.add(place);
            }
        }
        sortByDistance(found, centre);
        deliver(page(found, option.pageNum));
        return true;
    }

    /**
     * RESULT_NOT_FOUND when nothing matched; a page past the last one is an empty NO_ERROR page,
     * so a list that loads page after page just stops growing.
     */
    private static PoiResult page(List<Place> found, int pageNum) {
        if (found.isEmpty()) {
            return new PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
        }
        List<PoiInfo> pois = new ArrayList<PoiInfo>();
        int from = Math.max(0, pageNum) * PAGE_CAPACITY;
        for (int i = from; i < found.size() && i < from + PAGE_CAPACITY; i++) {
            PoiInfo info = new PoiInfo();
            info.name = found.get(i).name;
            info.address = found.get(i).address;
            pois.add(info);
        }
        return new PoiResult(SearchResult.ERRORNO.NO_ERROR, pois);
    }

    private void deliver(final PoiResult result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
    }

    /** "北京" and "北京市" name the same city. */
    private static String cityName(String city) {
        String name = city == null ? "" : city.trim();
        return name.endsWith("市") ? name.substring(0, name.length() - 1) : name;
    }

    private static void sortByDistance(List<Place> found, final LatLng point) {
        Collections.sort(found, new Comparator<Place>() {
            @Override
            public int compare(Place a, Place b) {
                return Double.compare(distance(point, a.latitude, a.longitude),
                        distance(point, b.latitude, b.longitude));
            }
        });
    }

    /** Great-circle distance in metres. */
    private static double distance(LatLng from, double latitude, double longitude) {
        double dLat = Math.toRadians(latitude - from.latitude);
        double dLng = Math.toRadians(longitude - from.longitude);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(from.latitude)) * Math.cos(Math.toRadians(latitude))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    /** pois.csv: name,address,city,latitude,longitude per line; '#' starts a comment line. */
    private static synchronized List<Place> places() {
        if (places == null) {
            InputStream in = PoiSearch.class.getResourceAsStream("pois.csv");
            if (in == null) {
                throw new IllegalStateException("pois.csv is not on the class path");
            }
            List<Place> list = new ArrayList<Place>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    if (line.isEmpty() || line.startsWith("#")) {
                        continue;
                    }
                    String[] f = line.split(",");
                    list.add(new Place(f[0].trim(), f[1].trim(), f[2].trim(),
                            Double.parseDouble(f[3].trim()), Double.parseDouble(f[4].trim())));
                }
            } catch (IOException e) {
                throw new IllegalStateException("cannot read pois.csv", e);
            }
            places = list;
        }
        return places;
    }

    private static class Place {
        final String name;
        final String address;
        final String city;
        final double latitude;
        final double longitude;

        Place(String name, String address, String city, double latitude, double longitude) {
            this.name = name;
            this.address = address;
            this.city = city;
            this.latitude = latitude;
            this.longitude = longitude;
        }

        boolean matches(String keyword) {
            String key = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
            return name.toLowerCase(Locale.ROOT).contains(key)
                    || address.toLowerCase(Locale.ROOT).contains(key);
        }
    }
}
