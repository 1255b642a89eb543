// Stand-in for xUtils 2's BitmapDisplayConfig: only passed to the load callbacks; holds no settings here.
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
