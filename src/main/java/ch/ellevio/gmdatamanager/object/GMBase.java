/*
 * Abstract base of the stored model objects. It declares the columns every table shares (generated
 * id, aioID, title, order, description) and a natural ordering by order, then by title. Subclasses
 * add their own columns, and ORMLite maps these inherited fields into each subclass's table.
 */
package ch.ellevio.gmdatamanager.object;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/** 
 * Base class to uniform all geomedia objects
 */
public abstract class GMBase implements Serializable, Comparable<GMBase> {

    //          Name of the column in the database
    public final static String COLUMN_ID = "id";
    /**
     * These constants serve both the annotations below and queries elsewhere, such as WebPersistor
     * matching rows on COLUMN_AIOID. Changing one renames the column for both.
     */
    public final static String COLUMN_AIOID = "aioID";
    public final static String COLUMN_TITLE = "title";
    public final static String COLUMN_ORDER = "order";
    public final static String COLUMN_DESCRIPTION = "desc";
    public final static String COLUMN_PARENT_CATEG = "parentCateg";


    //          generated database id
    @DatabaseField(columnName = COLUMN_ID, generatedId = true, index = true )
    protected int id;

    //          string identifier of the object
    @DatabaseField(columnName = COLUMN_AIOID, index = true )
    protected String aioID;

    //          title to show in application (category,...)
    @DatabaseField(columnName = COLUMN_TITLE, index = true)
    protected String title;

    //          order by which the objects will appear on the application
    @DatabaseField(columnName = COLUMN_ORDER)
    protected int order;

    //          description
    @DatabaseField(columnName = COLUMN_DESCRIPTION)
    protected String desc;


    /**
     * ORMLite needs a no-argument constructor to build objects from query rows.
     */
    public GMBase(){}

    /**
     * The id stays 0 until the database generates it when the object is created.
     */
    public GMBase(String aioID, String title, int order, String desc){
        this.aioID = aioID;
        this.title = title;
        this.order = order;
        this.desc = desc;
    }

    public String getAioID() {
        return aioID;
    }

    public void setAioID(String aioID) {
        this.aioID = aioID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getId(){return id;}
    public void setId(int id){this.id = id;}




    /**
     * Sorts by order ascending and, when orders are equal, by title with the case-sensitive
     * String.compareTo, so titles must be non-null in that case. Example: orders 1 and 3 give -1,
     * and two items at order 2 titled "Alpha" and "Beta" give a negative value.
     */
    @Override
    public int compareTo(GMBase another) {
        return (order == another.order)?this.title.compareTo(another.title):(order < another.order?-1:1);
    }
}
