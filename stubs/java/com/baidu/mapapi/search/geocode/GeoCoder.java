// Stand-in for the Baidu map SDK's GeoCoder: there is no geocoding service, so every address is
// answered with the configured point (System properties baidu.location.lat / baidu.location.lng,
// the same setting LocationClient reports; default a Beijing point). The answer is posted on the
// main looper like the real asynchronous search.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public void geocode(final GeoCodeOption option) {
        final LatLng point = new LatLng(
                Double.parseDouble(System.getProperty("baidu.location.lat", "39.915")),
                Double.parseDouble(System.getProperty("baidu.location.lng", "116.404")));
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onGetGeoCodeResult(
                        new GeoCodeResult(SearchResult.ERRORNO.NO_ERROR, point, option.address));
            }
        });
    }
}
