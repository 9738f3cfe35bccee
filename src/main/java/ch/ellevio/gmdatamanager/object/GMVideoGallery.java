package ch.ellevio.gmdatamanager.object;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.ForeignCollectionField;

import java.util.Date;

public class GMVideoGallery extends GMContentItemBase {

	public static final String COLUMN_MEDIAS = "medias";
	
	/**
	 * Filled by ormlite from GMMediaVideo rows whose gallery field points here. It is null on
	 * galleries built with the constructor below until setMedias is called or ormlite fills it.
	 */
	@ForeignCollectionField(columnName = COLUMN_MEDIAS)
	ForeignCollection<GMMediaVideo> medias;
	
	/**
	 * Constructor for ormlite only.
	 */
	public GMVideoGallery()
	{}

	/**
	 * Constructor used to create a video gallery
	 * @param aioID
	 * @param title
	 * @param order
	 * @param desc
	 * @param date
	 */
	public GMVideoGallery(String aioID, String title, int order, String desc, Date date) 
	{
		super(aioID, title, order, desc, date);
	}

	public ForeignCollection<GMMediaVideo> getMedias() {
		return medias;
	}

	public void setMedias(ForeignCollection<GMMediaVideo> medias) {
		this.medias = medias;
	}
	
	

}
