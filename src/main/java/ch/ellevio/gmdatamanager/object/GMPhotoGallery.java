package ch.ellevio.gmdatamanager.object;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.ForeignCollectionField;

import java.util.Date;

public class GMPhotoGallery extends GMContentItemBase {

	public static final String COLUMN_MEDIAS = "medias";
	
	/**
	 * Filled by ormlite from GMMediaImage rows that point to this gallery. It stays null on
	 * galleries built with the constructor below until ormlite fills it.
	 */
	@ForeignCollectionField(columnName = COLUMN_MEDIAS)
	private ForeignCollection<GMMediaImage> medias;
	
	public GMPhotoGallery()
	{}
	
	/**
	 * Constructor used to create a photo gallery
	 * @param aioID The aioID (webserver id)
	 * @param title The title of it
	 * @param order The order to display
	 * @param desc The description
	 * @param date The date
	 */
	public GMPhotoGallery(String aioID, String title, int order, String desc, Date date)
	{
		super(aioID, title, order, desc, date);
	}

	public ForeignCollection<GMMediaImage> getMedias() {
		return medias;
	}
}
