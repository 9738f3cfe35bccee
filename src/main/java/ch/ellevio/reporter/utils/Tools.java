package ch.ellevio.reporter.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class Tools {

	/** Rounds to the nearest pixel: 10 dp at density 1.5 gives 15 px. */
	public static int convertToDPPixel(Context context, int dps) {
		return (int) (dps * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** The file behind a media store URI; a URI that no provider answers keeps its own path. */
	public static String getRealPathFromURI(Context context, Uri contentUri) {
		Cursor cursor = context.getContentResolver().query(contentUri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null)
			return contentUri.getPath();
		try {
			cursor.moveToFirst();
			return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
		} finally {
			cursor.close();
		}
	}
}
