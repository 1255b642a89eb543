package com.ralnotec.xuema;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * One-shot position request over the Baidu location client: the client's last known fix is taken
 * at once, or, when none is known, the first fix that arrives later on the main looper.
 * getCity()/getPosition() return the last fix received (null before the first one).
 */
public class MyLocation {

	private static String city;
	private static String position;

	private LocationClient mLocationClient;

	public void startLoc(Context context) {
		mLocationClient = new LocationClient(context.getApplicationContext());
		BDLocationListener listener = new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location == null) {
					return;
				}
				city = location.getCity();
				position = location.getAddrStr();
				mLocationClient.stop();
			}

			@Override
			public void onReceivePoi(BDLocation poiLocation) {
			}
		};
		mLocationClient.registerLocationListener(listener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
		listener.onReceiveLocation(mLocationClient.getLastKnownLocation());
	}

	public String getCity() {
		return city;
	}

	public String getPosition() {
		return position;
	}
}
