/*
 * Image media item that adds an optional foreign link to a photo gallery, auto-created and
 * auto-refreshed like the other foreign links.
 */
package ch.ellevio.gmdatamanager.object;

import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

public class GMMediaImage extends GMMediaBase{

    public final static String COLUMN_GALLERY = "gallery";

    @DatabaseField(columnName = COLUMN_GALLERY, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    private GMPhotoGallery gallery;

    public GMMediaImage(){}

    /**
     * The gallery is not set here; callers attach it with setGallery.
     */
    public GMMediaImage(String aioID, String title, int order, String desc, String copyright, String uri, Date date) {
        super(aioID, title, order, desc, copyright, uri, date);
    }

    public GMPhotoGallery getGallery() {
        return gallery;
    }

    public void setGallery(GMPhotoGallery gallery) {
        this.gallery = gallery;
    }
}
