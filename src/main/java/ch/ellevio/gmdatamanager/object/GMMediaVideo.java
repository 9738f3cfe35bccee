package ch.ellevio.gmdatamanager.object;

import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

public class GMMediaVideo extends GMMediaBase
{
	/**
	 * Name of the foreign key column holding the parent gallery's id. GMVideoGallery's medias
	 * collection finds its videos through this field.
	 */
	public static final String COLUMN_GALLERY = "gallery";
	
	
	// Foreign field
	@DatabaseField(columnName = COLUMN_GALLERY, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
	private GMVideoGallery gallery;
	

	
	/**
	 * Constructor for ormlite.
	 */
	public GMMediaVideo()
	{}
	
	/**
	 * Constructor used to create a media video object
	 * @param aioID
	 * @param title
	 * @param order
	 * @param desc
	 * @param copyright
	 * @param uri
	 * @param date
	 */
	public GMMediaVideo(String aioID, String title, int order, String desc, String copyright, String uri, Date date)
	{
		super(aioID, title, order, desc, copyright, uri, date);
	}
	

	public GMVideoGallery getGallery() {
		return gallery;
	}

	/**
	 * With foreignAutoCreate, ormlite inserts a gallery that has no id yet when this video is
	 * created.
	 */
	public void setGallery(GMVideoGallery gallery) {
		this.gallery = gallery;
	}
	
	
}
