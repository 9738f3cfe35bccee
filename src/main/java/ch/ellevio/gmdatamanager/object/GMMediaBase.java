package ch.ellevio.gmdatamanager.object;

import android.util.Log;

import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

/**
 * Model for GMMediaBase table
 */
public class GMMediaBase extends GMBase{

    /**
     * The category and thumb column names are the same as in GMContentBase, so media and content
     * tables link to categories and thumbs through identically named columns.
     */
    public final static String COLUMN_CATEGORY = "category";
    public final static String COLUMN_COPYTRIGHT = "copyright";
    public final static String COLUMN_URI = "uri";
    public final static String COLUMN_THUMB = "thumb";
    public final static String COLUMN_DATE = "date";

    //      copyright of this object(name, media)
    @DatabaseField(columnName = COLUMN_COPYTRIGHT)
    protected String copyright;

    //          uri of this object
    @DatabaseField(columnName = COLUMN_URI)
    protected String uri;

    //          category of this object
    @DatabaseField(columnName = COLUMN_CATEGORY, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    protected GMCategory parentCategory;

    //          thumb of this object
    @DatabaseField(columnName = COLUMN_THUMB, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    protected GMMediaImage thumb;

    //          date of this object
    @DatabaseField(columnName = COLUMN_DATE)
    protected Date date;

    public GMMediaBase(){}

    /**
     * The URI is logged at debug level on each construction through this constructor; the
     * no-argument one ORMLite uses does not log.
     */
    public GMMediaBase(String aioID, String title, int order, String desc, String copyright, String uri, Date date) {
        super(aioID, title, order, desc);
        this.copyright = copyright;
        this.uri = uri;
        this.date = date;
        Log.d("CMMediaBase ", "Uri :"+this.uri);
    }


	public String getCopyright() {
        return copyright;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * This is the class's only accessor for the category link; there is no setter in this class.
     */
    public GMCategory getParent(){
        return parentCategory;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * The thumb is a GMMediaImage, which is itself a GMMediaBase, so an image may reference
     * another image as its thumbnail.
     */
    public GMMediaImage getThumb() {
        return thumb;
    }

    public void setThumb(GMMediaImage thumb) {
        this.thumb = thumb;
    }

}
