package ch.ellevio.gmdatamanager.dataloader;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;

import ch.ellevio.gmdatamanager.R;
import ch.ellevio.gmdatamanager.object.GMCategory;
import ch.ellevio.gmdatamanager.object.GMContentWeb;
import ch.ellevio.gmdatamanager.object.GMGeoPoint;
import ch.ellevio.gmdatamanager.object.GMMediaImage;
import ch.ellevio.gmdatamanager.object.GMMediaVideo;
import ch.ellevio.gmdatamanager.object.GMPhotoGallery;
import ch.ellevio.gmdatamanager.object.GMQuizAnswer;
import ch.ellevio.gmdatamanager.object.GMQuizQuestion;
import ch.ellevio.gmdatamanager.object.GMVideoGallery;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.Locale;

/**
 * This class is the database builder which is a child of the
 * OrmLiteSqliteOpenHelper. <br/>
 *
 */
public class GMDBHelper extends OrmLiteSqliteOpenHelper{

	/**
	 * The instance of the GMGeoPoint
	 */
	private Dao<GMGeoPoint, Integer> gmGeoPointDao;

	/**
	 * The instance of the GMMediaImage
	 */
	private Dao<GMMediaImage, Integer> gmMediaImageDao;

	/**
	 * The instance of the GMMediaVideo
	 */
	private Dao<GMMediaVideo, Integer> gmMediaVideoDao;

	/**
	 * The instance of the GMPhotoGallery
	 */
	private Dao<GMPhotoGallery, Integer> gmPhotoGalleryDao;

	/**
	 * The instance of the GMVideoGallery
	 */
	private Dao<GMVideoGallery, Integer> gmVideoGalleryDao;

	/**
	 * The instance of the GMCategory
	 */
	private Dao<GMCategory, Integer> gmCategDao;

	/**
	 * The instance of the GMContentWeb
	 */
	private Dao<GMContentWeb, Integer> gmWebDao;

	/**
	 * The instance of the GMQuizDao
	 */
	private Dao<GMQuizQuestion, Integer> gmQuizDao;

	/**
	 * The instance of the GMQuizAnswerDao
	 */
	private Dao<GMQuizAnswer, Integer> gmQuizAnswerDao;

	/**
	 * The last created instance of the GMDBHelper.
	 */
	private static GMDBHelper instance;

	/**
	 * Returns the most recently constructed helper, or null before any has been constructed.
	 */
	public static GMDBHelper getInstance(){
		return instance;
	}

	/**
	 * It's the database_name
	 */
	private static final String DATABASE_NAME = "GMDataManager";

	/**
	 * It's the database_version.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * The file name includes the version code and the language, for example "GMDataManager" + 12 +
	 * "fr" gives "GMDataManager12fr". A new app version or locale therefore opens a separate,
	 * empty database, and nothing here deletes files stored under earlier names. If the package is
	 * not found, the plain name is used.
	 */
	private static String getDataBaseName(final Context context) {
		String DBVersion = DATABASE_NAME;

		try {
			final PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			DBVersion = DATABASE_NAME + String.valueOf(pInfo.versionCode) + Locale.getDefault().getLanguage();


		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return DBVersion;
	}

	public GMDBHelper(final Context context){
		// R.raw.ormlite_config is the ORMLite table config file, so DAOs are built from it instead
		// of scanning annotations. The instance is set only after the super constructor has
		// returned.
		super(context, getDataBaseName(context), null, DATABASE_VERSION, R.raw.ormlite_config);
		instance = this;
	}

	/**
	 * This is call when we need to create the database due to it don't already exit
	 * @param database : The android database
	 * @param connectionSource : The object which create the ForeignCollection
	 */
	@Override
	public void onCreate(final SQLiteDatabase database, final ConnectionSource connectionSource) {
		// Tables are created in this order. An SQLException stops at the failing table, leaves the
		// later ones uncreated and is only logged.
		try {
			TableUtils.createTable(connectionSource, GMCategory.class);
			TableUtils.createTable(connectionSource, GMContentWeb.class);

			TableUtils.createTable(connectionSource, GMMediaImage.class);
			TableUtils.createTable(connectionSource, GMPhotoGallery.class);

			TableUtils.createTable(connectionSource, GMMediaVideo.class);
			TableUtils.createTable(connectionSource, GMVideoGallery.class);

			TableUtils.createTable(connectionSource, GMGeoPoint.class);

			TableUtils.createTable(connectionSource, GMQuizQuestion.class);
			TableUtils.createTable(connectionSource, GMQuizAnswer.class);

		} catch (final SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called to upgrade an old version of the database; nothing is done.
	 *
	 * @param db The database
	 * @param connectionSource The connectionSource used to have the database information
	 * @param oldVersion The oldVersion of the database
	 * @param newVersion The newVersion of the database
	 */
	@Override
	public void onUpgrade(final SQLiteDatabase db, final ConnectionSource connectionSource, final int oldVersion, final int newVersion) {
	}

	/**
	 * This method creates the GMCategoryDao if we need to access the object that class.
	 *
	 * @return The GMCategDao object
	 * @throws SQLException Thrown when the DAO have an error
	 */
	public Dao<GMCategory, Integer> getGMCategDao() throws SQLException {
		// Each DAO is created on first use and reused afterwards. The other getters follow the
		// same pattern.
		if (gmCategDao == null) {
			gmCategDao = getDao(GMCategory.class);
		}

		return gmCategDao;
	}

	/**
	 * This method creates the GMWebDao if we need to access the object that class.
	 *
	 * @return The GMWebDao object
	 * @throws SQLException Thrown when the DAO have an error
	 */
	public Dao<GMContentWeb, Integer> getGMWebDao() throws SQLException {
		if (gmWebDao == null) {
			gmWebDao = getDao(GMContentWeb.class);
		}

		return gmWebDao;
	}

	/**
	 * This method creates the GMGeoPointDao if we need to access the object that class.
	 *
	 * @return The GMGeoPointDao object
	 * @throws SQLException Thrown when the DAO have an error
	 */
	public Dao<GMGeoPoint, Integer> getGMGeoPointDao() throws SQLException {
		if (gmGeoPointDao == null) {
			gmGeoPointDao = getDao(GMGeoPoint.class);
		}

		return gmGeoPointDao;
	}

	/**
	 * This method creates the GMMediaImageDao if we need to access the object that class.
	 *
	 * @return The GMMediaImageDao object
	 * @throws SQLException Thrown when the DAO have an error
	 */
	public Dao<GMMediaImage, Integer> getGMMediaImageDao() throws SQLException {
		if (gmMediaImageDao == null) {
			gmMediaImageDao = getDao(GMMediaImage.class);
		}

		return gmMediaImageDao;
	}

	/**
	 * This method creates the GMMediaVideoDao if we need to access the object that class.
	 *
	 * @return The GMMediaVideoDao object
	 * @throws SQLException Thrown when the DAO have an error
	 */
	public Dao<GMMediaVideo, Integer> getGMMediaVideoDao() throws SQLException {
		if (gmMediaVideoDao == null) {
			gmMediaVideoDao = getDao(GMMediaVideo.class);
		}

		return gmMediaVideoDao;
	}

	/**
	 * This method creates the GMPhotoGalleryDao if we need to access the object that class.
	 *
	 * @return The GMPhotoGalleryDao object
	 * @throws SQLException Thrown when the DAO have an error
	 */
	public Dao<GMPhotoGallery, Integer> getGMPhotoGallery() throws SQLException {
		if (gmPhotoGalleryDao == null) {
			gmPhotoGalleryDao = getDao(GMPhotoGallery.class);
		}

		return gmPhotoGalleryDao;
	}

	/**
	 * This method creates the GMVideoGalleryDao if we need to access the object that class.
	 *
	 * @return The GMVideoGalleryDao object
	 * @throws SQLException Thrown when the DAO have an error
	 */
	public Dao<GMVideoGallery, Integer> getGMVideoGallery() throws SQLException {
		if (gmVideoGalleryDao == null) {
			gmVideoGalleryDao = getDao(GMVideoGallery.class);
		}

		return gmVideoGalleryDao;
	}

	/**
	 * Call to get the QuizQuestionsDao object
	 *
	 * @return The GMQuizDao obecjt
	 * @throws SQLException
	 */
	public Dao<GMQuizQuestion, Integer> getQuizQuestionDao() throws SQLException {
		if (gmQuizDao == null) {
			gmQuizDao = getDao(GMQuizQuestion.class);
		}

		return gmQuizDao;
	}

	/**
	 * Call to get the QuizAnswerDao object
	 *
	 * @return The GMQuizAnswerDao object
	 * @throws SQLException
	 */
	public Dao<GMQuizAnswer, Integer> getQuizAnswerDao() throws SQLException {
		if (gmQuizAnswerDao == null) {
			gmQuizAnswerDao = getDao(GMQuizAnswer.class);
		}

		return gmQuizAnswerDao;
	}
}
