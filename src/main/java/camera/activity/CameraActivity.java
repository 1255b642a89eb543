package camera.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes a photo with the system camera app and returns the saved JPEG's path in "imgPath".
 * The camera app hands back its preview bitmap ("data" extra), which is written to the cache dir;
 * no EXTRA_OUTPUT, so no file:// Uri leaves the app and no FileProvider is needed. The app declares
 * CAMERA, so the capture starts once that permission is granted.
 */
public class CameraActivity extends Activity {
	private static final int REQUEST_CAPTURE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
					|| checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
				capture();
			} else {
				requestPermissions(new String[] { Manifest.permission.CAMERA }, REQUEST_CAPTURE);
			}
		}
	}

	private void capture() {
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			capture();
		} else {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String path = null;
		if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK && data != null
				&& data.getExtras() != null) {
			path = save((Bitmap) data.getExtras().get("data"));
		}
		if (path != null) {
			setResult(RESULT_OK, new Intent().putExtra("imgPath", path));
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	private String save(Bitmap photo) {
		if (photo == null) {
			return null;
		}
		File file = new File(getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return file.getPath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
