/*
 * Adds a date column to the shared content fields. The full constructor passes the other four
 * values to the parent before setting the date.
 */
package ch.ellevio.gmdatamanager.object;

import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

/**
 * Dated content item: web pages and photo and video galleries.
 */
public class GMContentItemBase extends GMContentBase {

    public static final String COLUMN_DATE = "date";

    @DatabaseField(columnName = COLUMN_DATE)
    protected Date date;

    /**
     * ORMLite builds rows through this empty constructor, and date stays null until the column is
     * filled.
     */
    public GMContentItemBase() {}

    public GMContentItemBase(String aioID, String title, int order, String desc, Date date) {
        super(aioID, title, order, desc);
        this.date = date;
    }

    public Date getDate() {
        return date;
    }
}
