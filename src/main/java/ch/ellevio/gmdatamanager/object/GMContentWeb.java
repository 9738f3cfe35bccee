/*
 * Web page content item holding HTML, a URI and a photos string, each in the column named by its
 * constant. getGAValues extends the parent category's analytics values with this item's database
 * id and title.
 */
package ch.ellevio.gmdatamanager.object;

import com.j256.ormlite.field.DatabaseField;

import java.util.ArrayList;
import java.util.Date;

public class GMContentWeb extends GMContentItemBase{

    public final static String COLUMN_HTML = "html";
    public final static String COLUMN_URI = "uri";
    public final static String COLUMN_PHOTOS = "photos";

    // html code of page web
    @DatabaseField(columnName = COLUMN_HTML)
    private String html;

    // uri page web
    @DatabaseField(columnName = COLUMN_URI)
    private String uri;

    // photos associated to this item
    @DatabaseField(columnName = COLUMN_PHOTOS)
    private String photos;


    /**
     * Needs a non-null parentCategory. Example: a category giving ["News", "42", "LocalEvents"]
     * and an item with id 17 titled "Opening" yield ["News", "42", "LocalEvents", "17",
     * "Opening"].
     */
    public ArrayList<String> getGAValues() {
        ArrayList<String> values = new ArrayList<String>();

        for(String categInfo : this.parentCategory.getGAValue())
            values.add(categInfo);

        String ItemID = String.valueOf(this.getId());
        values.add(ItemID);
        values.add(this.getTitle());
        return values;
    }
    public GMContentWeb() {}

    /**
     * The name argument becomes the title, and photoUrl is stored in the photos column.
     */
    public GMContentWeb(String aioID, String name, int order, String desc, Date date,
                        String html, String uri, String photoUrl) {
        super(aioID, name, order, desc, date);
        this.html = html;
        this.uri = uri;
        this.photos = photoUrl;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getPhotos() {
        return photos;
    }

    public void setPhotos(String photos) {
        this.photos = photos;
    }
}
