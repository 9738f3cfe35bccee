/*
 * Stores one quiz answer as an ORMLite row. Its parentQuizQuestion column is the foreign key that
 * GMQuizQuestion's answers collection reads back, and image links an optional picture. The name is
 * kept beside the fields that GMBase holds.
 */
package ch.ellevio.gmdatamanager.object;

import com.j256.ormlite.field.DatabaseField;

public class GMQuizAnswer extends GMBase {

	public static final String COLUMN_IMAGE = "image";
	public static final String COLUMN_PARENTQUIZQUESTION = "parentQuizQuestion";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_TITLE = "title";	
	
	// Foreign field
	@DatabaseField(columnName = COLUMN_PARENTQUIZQUESTION, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
	private GMQuizQuestion parentQuizQuestion;	

	/**
	 * With foreignAutoCreate, saving an answer whose image has no id yet inserts the image first,
	 * and foreignAutoRefresh loads the image whenever the answer is read.
	 */
	@DatabaseField(columnName = COLUMN_IMAGE, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
	private GMMediaImage image;
	
	@DatabaseField(columnName = COLUMN_NAME)
	private String name;
	
	
	public GMQuizAnswer()
	{}

	public GMQuizAnswer(String aioID, String title, int order, String desc, String name) {
		super(aioID, title, order, desc);
		this.name = name;
	}

	public GMQuizQuestion getParentQuizQuestion() {
		return parentQuizQuestion;
	}

	public void setParentQuizQuestion(GMQuizQuestion parentQuizQuestion) {
		this.parentQuizQuestion = parentQuizQuestion;
	}

	public void setImage(GMMediaImage image)
	{
		this.image = image;
	}
	
	public GMMediaImage getImage()
	{
		return image;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}	

}
