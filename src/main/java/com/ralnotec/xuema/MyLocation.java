package com.ralnotec.xuema;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * One-shot position request over the Baidu location client. The fix arrives later on the main
 * looper, so getCity()/getPosition() return the last fix received (null before the first one).
 */
public class MyLocation {

	private static String city;
	private static String position;

	private LocationClient mLocationClient;

	public void startLoc(Context context) {
		mLocationClient = new LocationClient(context.getApplicationContext());
		mLocationClient.registerLocationListener(new BDLocationListener() {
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
		});
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	public String getCity() {
		return city;
	}

	public String getPosition() {
		return position;
	}
}
