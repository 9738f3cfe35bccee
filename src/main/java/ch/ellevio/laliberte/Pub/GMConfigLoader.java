/*
 * Loads app settings from Android resources that are looked up by name at runtime, and keeps one
 * shared loader for the process. The constructor runs getRessource once. That method turns each
 * name from GMConstants into an identifier in the context's package. It reads string, bool and
 * integer values right away, but keeps layout and drawable identifiers as plain ints. After that,
 * the getters only return the cached fields, except the icon getters, which load their Drawable
 * from the stored context on each call. If the context is null, every field keeps its default
 * value: null strings, 0 ids and false.
 */
package ch.ellevio.laliberte.Pub;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;

public class GMConfigLoader {
	
	// Shared instance of loader
	private static GMConfigLoader instance = null;
	// Application context
	private Context context;
	// Ressource
	private static Resources resources = null;
	// Configuration
	private String defaultLanguage;
	/**
	 * Layout and drawable fields from here on hold resource ids, which are 0 when getIdentifier
	 * finds no resource of that name and type.
	 */
	private String analyticsId;
	private String analyticsFolder;
	private String rempUrl;
	private String noConnectionError;
	private int icsSpinnerItem;
	private int listviewPubRow;
	private int sliderImageCell;
	private int contactPostalRow;
	private int contactPhoneRow;
	private int contactMailRow;
	private int contactWebRow;
	private int contactOtherRow;
	private boolean multipleEntriesFirstEnable;
	private int multipleEntriesForTablet;
	private int gmarticleView;
	private int gmcontactView;
	private int icActionRefresh;
	private int icActionSave;
	private int icActionSearch;
	
	/**
	 * Every value is resolved here, before any getter can run.
	 */
	private GMConfigLoader(Context context) {
		this.context = context;
		getRessource();
	}
	
	/**
	 * Only the context from the first call is used. For example, getInstance(a) followed by
	 * getInstance(b) returns the loader built from a both times.
	 */
	public static GMConfigLoader getInstance(Context context) {
		if(instance == null)
			instance = new GMConfigLoader(context);
		return(instance);
	}
	
	/**
	 * Each lookup passes the resource type ("string", "layout", "bool", "integer", "drawable")
	 * with the name, so a resource with the same name but a different type is not matched.
	 */
	private void getRessource() {
		if(resources == null) {
			// With no context, neither the resources nor the package name can be read, so the
			// method stops and leaves all fields unset.
			if(context == null) {
				Log.i("GMConfigLoader", "Context is null ,,,");
				return;
			}
			resources = context.getResources();
		}
		if(resources == null) {
			Log.i("GMConfigLoader", "Ressource is null");
		}
		else {
			int idTemp = 0;
			// getIdentifier returns 0 for an unknown name, and getString(0) throws
			// Resources.NotFoundException, so each of these string resources must exist in the app
			// package.
			idTemp = resources.getIdentifier(GMConstants.DEFAULT_LANGUAGE,
				"string", 
				context.getPackageName());
			defaultLanguage = resources.getString(idTemp);
			idTemp = resources.getIdentifier(GMConstants.ANALYTICS_ID,
				"string",
				context.getPackageName());
			analyticsId = resources.getString(idTemp);
			idTemp = resources.getIdentifier(GMConstants.ANALYTICS_FOLDER,
				"string",
				context.getPackageName());
			analyticsFolder = resources.getString(idTemp);
			idTemp = resources.getIdentifier(GMConstants.REMP_URL,
				"string",
				context.getPackageName());
			rempUrl = resources.getString(idTemp);
			idTemp = resources.getIdentifier(GMConstants.NO_CONNECTION_ERROR,
				"string",
				context.getPackageName());
			noConnectionError = resources.getString(idTemp);
			// Layout ids are stored without being checked, so a missing layout only shows up as 0
			// in the getter that returns it.
			icsSpinnerItem = resources.getIdentifier(GMConstants.ICS_SPINNER_ITEM,
				"layout",
				context.getPackageName());
			listviewPubRow = resources.getIdentifier(GMConstants.LISTVIEW_PUB_ROW,
				"layout",
				context.getPackageName());
			sliderImageCell = resources.getIdentifier(GMConstants.SLIDER_IMAGE_CELL,
				"layout",
				context.getPackageName());
			contactPostalRow = resources.getIdentifier(GMConstants.CONTACT_POSTAL_ROW,
				"layout",
				context.getPackageName());
			contactPhoneRow = resources.getIdentifier(GMConstants.CONTACT_PHONE_ROW,
				"layout",
				context.getPackageName());
			contactMailRow = resources.getIdentifier(GMConstants.CONTACT_MAIL_ROW,
				"layout",
				context.getPackageName());
			contactWebRow = resources.getIdentifier(GMConstants.CONTACT_WEB_ROW,
				"layout",
				context.getPackageName());
			contactOtherRow = resources.getIdentifier(GMConstants.CONTACT_OTHER_ROW,
				"layout",
				context.getPackageName());
			// The bool and the integer are read at once, like the strings, so these resources must
			// also be declared.
			idTemp = resources.getIdentifier(GMConstants.MULTIPLE_ENTRIES_FIRST_ENABLE,
				"bool",
				context.getPackageName());
			multipleEntriesFirstEnable = resources.getBoolean(idTemp);
			idTemp = resources.getIdentifier(GMConstants.MULTIPLE_ENTRIES_FOR_TABLET,
				"integer",
				context.getPackageName());
			multipleEntriesForTablet = resources.getInteger(idTemp);
			gmarticleView = resources.getIdentifier(GMConstants.GMARTICLE_VIEW,
				"layout",
				context.getPackageName());
			gmcontactView = resources.getIdentifier(GMConstants.GMCONTACT_VIEW,
				"layout",
				context.getPackageName());
			// Only the ids are kept here; the Drawable itself is loaded later by
			// getIconActionRefresh, getIconActionSave and getIconActionSearch.
			icActionRefresh = resources.getIdentifier(GMConstants.ICON_ACTION_REFRESH,
				"drawable",
				context.getPackageName());
			icActionSave = resources.getIdentifier(GMConstants.ICON_ACTION_SAVE,
				"drawable",
				context.getPackageName());
			icActionSearch = resources.getIdentifier(GMConstants.ICON_ACTION_SEARCH,
				"drawable",
				context.getPackageName());
		}
	}
	
	public String getDefaultLanguage() {
		return(defaultLanguage);
	}
	
	public String getAnalyticsId() {
		return(analyticsId);
	}
	
	public String getAnalyticsFolder() {
		return(analyticsFolder);
	}
	
	public String getRempUrl() {
		return(rempUrl);
	}
	
	public String getNoConnectionError() {
		return(noConnectionError);
	}
	
	public int getIcsSpinnerItem() {
		return(icsSpinnerItem);
	}
	
	public int getListViewPubRow() {
		return(listviewPubRow);
	}
	
	public int getSliderImageCell() {
		return(sliderImageCell);
	}
	
	public int getContactPostalRow() {
		return(contactPostalRow);
	}
	
	public int getContactPhoneRow() {
		return(contactPhoneRow);
	}
	
	public int getContactMailRow() {
		return(contactMailRow);
	}
	
	public int getContactWebRow() {
		return(contactWebRow);
	}
	
	public int getContactOtherRow() {
		return(contactOtherRow);
	}
	
	public boolean getMultipleEntriesFirstEnable() {
		return(multipleEntriesFirstEnable);
	}
	
	public int getMultipleEntriesForTablet() {
		return(multipleEntriesForTablet);
	}
	
	public int getGMArticleView() {
		return(gmarticleView);
	}
	
	public int getGMContactView() {
		return(gmcontactView);
	}
	
	/**
	 * Returns null when the drawable name was not found (id 0); otherwise it asks the stored
	 * context's resources for the drawable.
	 */
	public Drawable getIconActionRefresh() {
		if(icActionRefresh != 0)
			return(context.getResources().getDrawable(icActionRefresh));
		return(null);
	}
	
	/**
	 * Same rule as getIconActionRefresh: id 0 gives null.
	 */
	public Drawable getIconActionSave() {
		if(icActionSave != 0)
			return(context.getResources().getDrawable(icActionSave));
		return(null);
	}
	
	/**
	 * Same rule as getIconActionRefresh: id 0 gives null.
	 */
	public Drawable getIconActionSearch() {
		if(icActionSearch != 0)
			return(context.getResources().getDrawable(icActionSearch));
		return(null);
	}
	
}
