/*
 * Category model. Besides the shared base columns it stores a content type and a theme key, and it
 * owns five ORMLite foreign collections for child categories, images, web items, geo points and
 * quiz questions. Each child getter builds an empty collection through the category DAO when
 * ORMLite has not filled the field, so callers get a collection they can add to unless that DAO
 * call fails. Sub-category and theme-key lookups go to CategoryPersistor. getGAValue derives
 * analytics values by walking up to the root category.
 */
package ch.ellevio.gmdatamanager.object;

import android.app.Activity;
import android.util.Log;

import ch.ellevio.gmdatamanager.dataloader.persistor.CategoryPersistor;
import ch.ellevio.gmdatamanager.utils.DbHelperContainer;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Model for category table
 */
public class GMCategory extends GMContentBase{

    public final static String COLUMN_CONTENTS = "contents";
    public final static String COLUMN_CONTENTTYPE = "contentType";
    public final static String COLUMN_THEMEKEY = "themeKey";
    public final static String COLUMN_CHILDREN = "children";

    /**
     * Each constant equals both a collection's field name and its annotation columnName, and the
     * getters pass it to getEmptyForeignCollection to pick that field.
     */
    public final static String COLUMN_CHILDREN_CATEGORY = "childrenCategory";
    public final static String COLUMN_CHILDREN_MEDIA_IMAGE = "childrenMediaImage";
    public final static String COLUMN_CHILDREN_GEOPOINT = "childrenGeoPoint";
    public final static String COLUMN_CHILDREN_WEB = "childrenWeb";
    public final static String COLUMN_CHILDREN_QUIZ_QUESTION = "childrenQuizQuestion";


    /**
     * This public field has no DatabaseField annotation, so it is not stored with the category.
     */
    public String ParentCategoryID;
    @DatabaseField(columnName = COLUMN_CONTENTTYPE)
    protected String contentType;

    @DatabaseField(columnName = COLUMN_THEMEKEY)
    protected String themeKey;

    /**
     * ORMLite fills this from the child rows whose foreign category column points at this
     * category.
     */
    @ForeignCollectionField( columnName=COLUMN_CHILDREN_MEDIA_IMAGE )
    protected ForeignCollection<GMMediaImage> childrenMediaImage;
    
    @ForeignCollectionField( columnName=COLUMN_CHILDREN_CATEGORY )
    protected ForeignCollection<GMCategory> childrenCategory;

    @ForeignCollectionField( columnName=COLUMN_CHILDREN_WEB )
    protected ForeignCollection<GMContentWeb> childrenWeb;

    @ForeignCollectionField( columnName=COLUMN_CHILDREN_GEOPOINT )
    protected ForeignCollection<GMGeoPoint> childrenGeoPoint;

    @ForeignCollectionField( columnName=COLUMN_CHILDREN_QUIZ_QUESTION )
    protected ForeignCollection<GMQuizQuestion> childrenQuizQuestion;

    
    public GMCategory(){}

    public GMCategory(String aioID, String title, int order,
                      String desc, String contentType, String themeKey) {
        super(aioID, title, order, desc);
        this.contentType = contentType;
        this.themeKey = themeKey;
    }

    public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

    /**
     * Reloads this category's columns from the database by id. A SQLException is only printed,
     * leaving the object unchanged.
     */
    public void refresh(Activity activity){
        try {
            DbHelperContainer.getHelper(activity).getGMCategDao().refresh(this);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

	/**
	 * Returns the loaded collection, or a new empty one bound to this category when the field is
	 * null. It returns null if creating that collection throws SQLException.
	 */
	public ForeignCollection<GMGeoPoint> getChildrenGeoPoint(Activity activity) {
		if(childrenGeoPoint == null)
			try {
				childrenGeoPoint = DbHelperContainer.getHelper(activity).getGMCategDao().getEmptyForeignCollection(GMCategory.COLUMN_CHILDREN_GEOPOINT);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		return childrenGeoPoint;
	}
	
	/**
	 * Unlike the other child getters, this one first refreshes the category from the database. It
	 * also stores the activity in the static categActivity field.
	 */
	public ForeignCollection<GMCategory> getChildrenCategory(Activity activity) {
        categActivity = activity;
        this.refresh(activity);
		if(childrenCategory == null)
			try {
				childrenCategory = DbHelperContainer.getHelper(activity).getGMCategDao().getEmptyForeignCollection(GMCategory.COLUMN_CHILDREN_CATEGORY);
		} catch (SQLException e) {
				e.printStackTrace();
			}
		return childrenCategory;
	}


	/**
	 * Creates the collection lazily in the same way but with a caller-supplied DAO and without
	 * refreshing, for code that already holds the category DAO.
	 */
	public ForeignCollection<GMCategory> getChildrenCategory(Dao<GMCategory, Integer> CategDao) {
		if(childrenCategory == null)
			try {
				childrenCategory = CategDao.getEmptyForeignCollection(GMCategory.COLUMN_CHILDREN_CATEGORY);
		} catch (SQLException e) {
				e.printStackTrace();
			}
		return childrenCategory;
	}

    /**
     * Clearing the field makes the next getChildrenCategory call rebuild or reload it, so a stale
     * set of children is not reused.
     */
    public void resetChildrenCategory(){
        childrenCategory = null;
    }
	
	/**
	 * WebPersistor deletes and rewrites a category's web children through this collection.
	 */
	public ForeignCollection<GMContentWeb> getChildrenContentWeb(Activity activity) {
		if(childrenWeb == null)
			try {
				childrenWeb = DbHelperContainer.getHelper(activity).getGMCategDao().getEmptyForeignCollection(GMCategory.COLUMN_CHILDREN_WEB);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		return childrenWeb;
	}
	
	public ForeignCollection<GMQuizQuestion> getChildrenQuizQuestion(Activity activity) {
		if(childrenQuizQuestion == null)
			try {
				childrenQuizQuestion = DbHelperContainer.getHelper(activity).getGMCategDao().getEmptyForeignCollection(GMCategory.COLUMN_CHILDREN_QUIZ_QUESTION);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		return childrenQuizQuestion;
	}

	
	public String getThemeKey() {
		return themeKey;
	}

	public void setThemeKey(String themeKey) {
		this.themeKey = themeKey;
	}
	
	/**
	 * Reads sub-categories through CategoryPersistor, not from the childrenCategory collection.
	 */
	public List<GMCategory> getChildren (Activity act) {
		return CategoryPersistor.readSubCategories(act, this);
	}

    public static GMCategory getCategoryByThemeKey (Activity act, String themeKey) {
        return CategoryPersistor.readCategoryByThemeKey(act, themeKey);
    }

    /**
     * Builds [root type, id suffix, title] for analytics, after walking the parentCategory chain,
     * which must end rather than loop. Example: a root titled "ROOT_News" and this category with
     * aioID "cat#42" and title "Local_Events" give ["News", "42", "LocalEvents"].
     */
    public ArrayList<String> getGAValue()
    {
        ArrayList<String> values = null;
        GMCategory categMain = this;

        if(categMain != null) {
            // walk up to the root category
            while(categMain.parentCategory != null)
                categMain = categMain.parentCategory;
            
            if(categMain != null) {
                values = new ArrayList<String>();
                String typeCateg = "";
                if (categMain.getTitle() != null)
                    typeCateg = categMain.getTitle().replace("ROOT", "").replace("_", "");
                // String.valueOf turns a null aioID into "null" instead of failing.
                String AioID = String.valueOf(this.getAioID());
                Log.i("Analytics", "AioID" + this.getAioID());
                // Only the text after the last '#' is kept, and only when that '#' is past the
                // first character. So "#7" stays "#7", and an id without '#' is kept whole.
                int idx = AioID.lastIndexOf("#");
                if(idx > 0)
                    AioID = AioID.substring(idx + 1);
                // A null title becomes an empty string.
                String currentTitle = "";
                if (this.getTitle() != null)
                    currentTitle = this.getTitle().replace("ROOT", "").replace("_", "");

                values.add(typeCateg);
                values.add(AioID);
                values.add(currentTitle);
            }
        }
        return values;
    }

    /**
     * Static, so every category shares it; in this code only getChildrenCategory(Activity) sets
     * it.
     */
    private static android.app.Activity categActivity = null;

}
