package ch.ellevio.laliberte.utils;

import android.content.Context;
import android.net.Uri;
import android.util.TypedValue;

import com.facebook.drawee.view.SimpleDraweeView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {

	public static void loadImage(String url, SimpleDraweeView view) {
		view.setImageURI(Uri.parse(url));
	}

	/** An item without a date shows an empty text. */
	public static String convertDateToString(Date date, String format) {
		return date == null ? "" : new SimpleDateFormat(format, Locale.getDefault()).format(date);
	}

	/** Despite its name, turns density-independent pixels into screen pixels. */
	public static float GetDipsFromPixel(Context context, float dips) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dips, context.getResources().getDisplayMetrics());
	}
}
