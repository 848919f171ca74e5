/*
 * Writes a Bitmap as a JPEG at quality 90 into ExcelSGS/Pic under external storage, and creates
 * that folder if it is missing. getSdCardPath returns an empty string unless storage is mounted;
 * in that case saveBitmap shows a toast and returns false. It returns true only after the stream
 * has been flushed and closed.
 */
package excel.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class BitmapSaver {
	public static String getSdCardPath() {
		String sdDir = Environment.getExternalStorageState();
		return (sdDir.equals(Environment.MEDIA_MOUNTED)) ? Environment
				.getExternalStorageDirectory().toString() : "";
	}

	/**
	 * Set before the write starts, so it names the chosen file even when saveBitmap then returns
	 * false.
	 */
	public static String savedPath = "";

	public static boolean saveBitmap(Activity activity, Bitmap bitmap,
			boolean isFixedName) {
		String dirPath = getSdCardPath();
		String filePath;
		File dirFile;
		if (dirPath != null && !dirPath.equals("")) {
			dirPath = dirPath + "/ExcelSGS/Pic";
			dirFile = new File(dirPath);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
			// Names have one-second precision, so two non-fixed saves in the same second get the
			// same name and the later one overwrites the earlier.
			DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			String dateString = dateFormat.format(new Date());
			if (isFixedName) {
				filePath = dirPath + "/Excel_Spotsaving.jpg";
			} else {
				filePath = dirPath + "/Excel_" + dateString + ".jpg";
			}
			savedPath = filePath;
		} else {
			filePath = null;
			Toast toast = Toast.makeText(activity, "没有SD卡", Toast.LENGTH_SHORT);
			toast.show();
		}
		if (filePath != null) {
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(filePath);
				bitmap.compress(CompressFormat.JPEG, 90, fos);
				fos.flush();
				fos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException closeError) {
						closeError.printStackTrace();
					}
				}
				return false;
			}
			return true;
		}
		return false;
	}
}
