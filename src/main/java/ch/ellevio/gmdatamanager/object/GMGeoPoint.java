/*
 * Geo point model for category content. It keeps address, contact and company details and
 * coordinates, each as a string column, plus HTML and a URI. It inherits the thumb and parent
 * category links from GMContentBase and sorts by title alone instead of by order.
 */
package ch.ellevio.gmdatamanager.object;

import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

public class GMGeoPoint extends GMContentBase{

    /**
     * Each column name matches its Java field name; the getType and setType accessors map to the
     * type_compagny column, and getCreatedAt maps to created_at.
     */
    public final static String COLUMN_HTML = "html";
    public final static String COLUMN_URI = "uri";
    public final static String COLUMN_STREET = "street";
    public final static String COLUMN_ZIP = "zip";
    public final static String COLUMN_LOCALITY = "locality";
    public final static String COLUMN_WEBSITE = "website";
    public final static String COLUMN_EMAIL = "email";
    public final static String COLUMN_PHONE = "phone";
    public final static String COLUMN_TYPE = "type_compagny";
    public final static String COLUMN_CREATE = "created_at";
    public final static String COLUMN_SIZE = "size";
    public final static String COLUMN_SIZE_NUMBER = "size_number";
    /**
     * Latitude and longitude are stored as text, so callers must parse them before doing any math;
     * no range is checked here.
     */
    public final static String COLUMN_LATITUDE = "coorlatitude";
    public final static String COLUMN_LONGITUDE = "coorlongitude";
    public final static String COLUMN_INFO = "infos";
    public final static String COLUMN_COPYTRIGHT = "copyright";

    // html page web
    @DatabaseField(columnName = COLUMN_HTML)
    private String html;

    // uri page web
    @DatabaseField(columnName = COLUMN_URI)
    private String uri;
    
    @DatabaseField(columnName = COLUMN_STREET)
    private String street;

    @DatabaseField(columnName = COLUMN_ZIP)
    private String zip;
    
    @DatabaseField(columnName = COLUMN_LOCALITY)
    private String locality;
    
    @DatabaseField(columnName = COLUMN_WEBSITE)
    private String website;
    
    @DatabaseField(columnName = COLUMN_EMAIL)
    private String email;
    
    @DatabaseField(columnName = COLUMN_PHONE)
    private String phone;
    
    @DatabaseField(columnName = COLUMN_TYPE)
    private String type_compagny;
    
    /**
     * The creation time is kept as the string it was given, with no date parsing.
     */
    @DatabaseField(columnName = COLUMN_CREATE)
    private String created_at;
    
    /**
     * Size and size number are both stored as strings, with no numeric check.
     */
    @DatabaseField(columnName = COLUMN_SIZE)
    private String size;
    
    @DatabaseField(columnName = COLUMN_SIZE_NUMBER)
    private String size_number;
    
    @DatabaseField(columnName = COLUMN_LATITUDE)
    private String coorlatitude;
    
    @DatabaseField(columnName = COLUMN_LONGITUDE)
    private String coorlongitude;

    public GMGeoPoint() {}

    /**
     * The name argument becomes the title. The other arguments map in order to the fields: loc
     * sets locality, type sets type_compagny, created sets created_at, and number sets
     * size_number. All of them are strings, so swapped arguments still compile and are stored
     * without validation.
     */
    public GMGeoPoint(String aioID, String name, int order, String desc, Date date,
                      String html, String uri, String street, String zip, String loc, String website,
                      String email, String phone, String type, String created, String size, 
                      String number, String latitude, String longitude)
    {
        super(aioID, name,order, desc);
        this.html = html;
        this.uri = uri;
        this.street = street;
        this.zip = zip;
        this.locality = loc;
        this.website = website;
        this.email = email;
        this.phone = phone;
        this.type_compagny = type;

        this.created_at = created;
        this.size = size;
        this.size_number = number;
        this.coorlatitude = latitude;
        this.coorlongitude = longitude;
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

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getLocality() {
		return locality;
	}

	public void setLocality(String loc) {
		this.locality = loc;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getType() {
		return type_compagny;
	}

	public void setType(String type) {
		this.type_compagny = type;
	}

	public String getCreatedAt() {
		return created_at;
	}

	public void setCreatedAt(String created) {
		this.created_at = created;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getSizeNumber() {
		return size_number;
	}

	public void setSizeNumber(String sizeNum) {
		this.size_number = sizeNum;
	}

	public String getLatitude() {
		return coorlatitude;
	}

	public void setLatitude(String lat) {
		this.coorlatitude = lat;
	}

	public String getLongitude() {
		return coorlongitude;
	}

	public void setLongitude(String longitude) {
		this.coorlongitude = longitude;
	}
	
	
	/**
	 * Ignores order and compares titles with the case-sensitive String.compareTo, so a sorted list
	 * of geo points is alphabetical; both titles must be non-null. Example: "Bern" sorts before
	 * "Zug" and also before "bern".
	 */
	@Override
	public int compareTo(GMBase another) {
		return this.title.compareTo(another.title);
	}

}
