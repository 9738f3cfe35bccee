/*
 * Stores one quiz question as an ORMLite row, with its text, HTML, link, type, correct value and
 * an optional banner image. Saved answers come back through the answers foreign collection, which
 * ORMLite fills from the parentQuizQuestion column of GMQuizAnswer. Answers built before the
 * question is stored wait in the in-memory tempAnswers list, which is not persisted.
 */
package ch.ellevio.gmdatamanager.object;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import java.util.ArrayList;
import java.util.Date;

public class GMQuizQuestion extends GMContentBase {

	public static final String COLUMN_DATE = "date";
	public static final String COLUMN_URI = "uri";
	public static final String COLUMN_BANNER = "banner";
	public static final String COLUMN_HTML = "html";
	public static final String COLUMN_QUESTION = "question";
	public static final String COLUMN_TYPE = "type";
	public static final String COLUMN_CORRECT = "correct";
	public static final String COLUMN_ANSWERS = "answers";

	
	/**
	 * The date is kept as text, filled from Date.toString() in the full constructor rather than
	 * with Const.DEFAULT_DATE_FORMAT.
	 */
	@DatabaseField(columnName = COLUMN_DATE)
	private String date;
	@DatabaseField(columnName = COLUMN_BANNER, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
	private GMMediaImage banner = null;
	@DatabaseField(columnName = COLUMN_HTML)
	private String html;
	@DatabaseField(columnName = COLUMN_URI)
	private String uri;
	@DatabaseField(columnName = COLUMN_QUESTION)
	private String question;
	@DatabaseField(columnName = COLUMN_TYPE)
	private String type;
	@DatabaseField(columnName = COLUMN_CORRECT)
	private String correct;
	
	@ForeignCollectionField
	private ForeignCollection<GMQuizAnswer> answers;
	
	// Temp var in order to store new quizAnswers that are not stored in database yet.
	private ArrayList<GMQuizAnswer> tempAnswers;

	public GMQuizQuestion()
	{}
	
	public GMQuizQuestion(String aioID, String title, int order, String desc, Date date, String html, String uri, String question, String type, String correct) {
		super(aioID, title, order, desc);
		
		// The null check keeps a missing date as null, because calling toString on null would
		// throw.
		this.date = date == null ? null : date.toString();
		this.html = html;
		this.uri = uri;
		this.question = question;
		this.type = type;
		this.correct = correct;
		// Only this constructor creates tempAnswers. A question built with the no-arg constructor
		// for ORMLite has none, so addTempAnswer needs an instance made here.
		this.tempAnswers = new ArrayList<GMQuizAnswer>();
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

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public GMMediaImage getBanner() {
		return banner;
	}

	public void setBanner(GMMediaImage banner) {
		this.banner = banner;
	}
	
	public String getCorrect() {
		return correct;
	}

	public void setCorrect(String correct) {
		this.correct = correct;
	}

	public ForeignCollection<GMQuizAnswer> getAnswers() {
		return answers;
	}

	public void setAnswers(ForeignCollection<GMQuizAnswer> answers) {
		this.answers = answers;
	}

	public void addAnswer(GMQuizAnswer answer)
	{
		// Goes through ORMLite's foreign collection, which also writes the answer to its table.
		// The answers field is null until ORMLite or setAnswers provides it.
		this.answers.add(answer);
	}
	
	public void addTempAnswer(GMQuizAnswer answer)
	{
		this.tempAnswers.add(answer);
	}
	
	public ArrayList<GMQuizAnswer> getTempAnswers()
	{
		return this.tempAnswers;
	}
	
	@Override
	public int compareTo(GMBase another) {
		// Orders by title with String.compareTo, so the order is case-sensitive ("Zeta" sorts
		// before "alpha"), and a null title on this object throws.
		return this.title.compareTo(another.title);
	}

}
