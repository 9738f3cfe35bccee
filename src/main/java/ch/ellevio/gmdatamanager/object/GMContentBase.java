/*
 * Adds the two foreign links that category content shares to the base model: a thumbnail image and
 * the parent category.
 */
package ch.ellevio.gmdatamanager.object;

import com.j256.ormlite.field.DatabaseField;

public class GMContentBase extends GMBase {

    /**
     * GMCategory's child collections follow this category column, and WebPersistor writes it by
     * the same literal name.
     */
    public static final String COLUMN_CATEGORY = "category";
    /**
     * With foreignAutoCreate, saving this object first creates a referenced thumb or category that
     * is not yet in the database; with foreignAutoRefresh, querying it loads the referenced
     * object's columns.
     */
    public static final String COLUMN_THUMB = "thumb";

    //          thumb of this object
    @DatabaseField(columnName = COLUMN_THUMB, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    protected GMMediaImage thumb;

    //          parent category of this object
    @DatabaseField(columnName = COLUMN_CATEGORY, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    protected GMCategory parentCategory;


    public GMContentBase() {}

    public GMContentBase(String aioID, String title, int order, String desc) {
        super(aioID, title, order, desc);
    }

    public GMMediaImage getThumb() {
        return thumb;
    }

    public void setThumb(GMMediaImage thumb) {
        this.thumb = thumb;
    }


    public GMCategory getParentCategory() {
        return this.parentCategory;
    }

    public void setParentCategory(GMCategory parent) {
        this.parentCategory = parent;
    }
}
