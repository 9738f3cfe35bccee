/*
 * Supplies ViewPager pages, one per GMMediaImage. Each page is built by inflating the given layout
 * resource and showing the full image URI, not the thumb, fitted to the center. An optional
 * R.id.imageInfo view shows the image title. Each page is added to the pager in instantiateItem,
 * removed in destroyItem and identified by its own root view. The adapter is also the click
 * listener for every image.
 */
package ch.ellevio.laliberte.adapters;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.ellevio.gmdatamanager.object.GMMediaImage;
import ch.ellevio.laliberte.R;
import ch.ellevio.laliberte.utils.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class PhotoGalleryPagerAdapter extends PagerAdapter implements View.OnClickListener{

private ArrayList<GMMediaImage> images;
private Activity activity;
private int resource;

	public PhotoGalleryPagerAdapter(ArrayList<GMMediaImage> images, Activity activity, int resource) {

		this.images = images;
		this.activity = activity;
		this.resource = resource;
	}

	@Override
	public int getCount() {
		return images.size();
	}

    /**
     * position must lie in 0 to size minus one. The layout root must be a RelativeLayout with a
     * SimpleDraweeView under R.id.image_pager, or the casts fail.
     */
    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        GMMediaImage image = images.get(position);
        RelativeLayout layout = (RelativeLayout) activity.getLayoutInflater().inflate(resource, collection, false);
        SimpleDraweeView view = (SimpleDraweeView) layout.findViewById(R.id.image_pager);
		view.setOnClickListener(this);
		view.setScaleType(ImageView.ScaleType.FIT_CENTER);
		TextView info_image=(TextView) layout.findViewById(R.id.imageInfo);
		if (info_image!=null)
		{
			info_image.setText("");
			info_image.setText(image.getTitle());
		}

		Utils.loadImage(image.getUri(), view);
		
        ((ViewPager) collection).addView(layout);
		view.setVisibility(View.VISIBLE);
        return layout;
    }

    /**
     * Removes the same layout object that instantiateItem returned for this position.
     */
    @Override
    public void destroyItem(View collection, int position, Object view) {
        ((ViewPager) collection).removeView((View) view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

	/**
	 * Image clicks only write a log entry.
	 */
	@Override
	public void onClick(View v) {
		try
		{
			Log.i("PhotoGallery", "onClick");
		}
		catch(Exception e)
		{

		}
	}

}
