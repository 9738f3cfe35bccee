/*
 * Parses quiz content: each value under the top-level "datas" object becomes a quiz question. A
 * question gets its base fields from the item, and its question text, type, correct value, banner
 * and answers from the nested "quizz" object. Each answer is linked back to its question and added
 * to it. Questions are linked to the given parent category and sorted by OrderComparator; the root
 * name argument is not used.
 */
package ch.ellevio.gmdatamanager.dataloader.parser;

import android.util.Log;

import ch.ellevio.gmdatamanager.object.GMBase;
import ch.ellevio.gmdatamanager.object.GMCategory;
import ch.ellevio.gmdatamanager.object.GMMediaImage;
import ch.ellevio.gmdatamanager.object.GMQuizAnswer;
import ch.ellevio.gmdatamanager.object.GMQuizQuestion;
import ch.ellevio.gmdatamanager.utils.OrderComparator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class GMQuizQuestionParser implements ContentParser {

	/**
	 * Parse the JSON to extract the list of quiz questions, and link them to
	 * their parent category.
	 */
	@Override
	public ArrayList<GMBase> parse(String strJson, GMCategory parent,
			String rootName) throws JSONException {

		ArrayList<GMBase> webContents = new ArrayList<GMBase>();

		// Extract JSON object and property.
		JSONObject json = new JSONObject(strJson);
		// A missing "datas" key throws a JSONException from parse.
		JSONObject webContent = json.getJSONObject("datas");
		
		// Create quiz questions.
		Iterator<String> it = webContent.keys();
		while (it.hasNext()) {
			String key = it.next();
			JSONObject item = webContent.getJSONObject(key);

			// Create quiz question with parent Category(parent).
			GMQuizQuestion web = createContentCustom(item, parent);
			webContents.add(web);
		}
		
		
		// Sorting happens after all questions are built, so the key order of the JSON does not
		// matter.
		Collections.sort(webContents, new OrderComparator());
		return webContents;
	}

	/**
	 * Create new QuizQuestion with its banner and answers from JSON object.
	 * 
	 * @param web
	 *            , JSONObject to use to create QuizQuestion.
	 * @param parent
	 *            , GMCategory set as parent of the QuizQuestion.
	 * @throws JSONException 
	 */
	
	private GMQuizQuestion createContentCustom(JSONObject web, GMCategory parent) throws JSONException {
		// "aioID", "title" and "description" are required; "date", "html", "uri" and "order" fall
		// back to empty or 0, and a non-numeric order becomes 0.
		String	aioID = web.getString("aioID");
		String	title = web.getString("title");
		String	desc = web.getString("description");
		String	date = "";
		if (web.has("date")) date = web.getString("date");
		String	html = "";
		if (web.has("html")) html = web.getString("html");
		String	uri = "";
		if (web.has("uri")) uri = web.getString("uri");
		int order = 0;
		if (web.has("order")) {
			try{
				order = Integer.parseInt(web.getString("order"));
			}catch(NumberFormatException ex){
				ex.printStackTrace();
				order = 0;
			}
		}
		
		// The "quizz" object is required; inside it, "question", "type" and "correct" are optional
		// and default to empty strings.
		JSONObject quizz = web.getJSONObject("quizz");
		
        String question ="";
        String type = "";
        String correct = "";
		
        if (quizz.has("question")) question = quizz.getString("question");
        if (quizz.has("type")) type = quizz.getString("type");
        if (quizz.has("correct")) correct = quizz.getString("correct");

		
		Date dateWeb = null;
		if (date.length() > 0) {
			dateWeb = parseDate(date);
			Log.i("GMWebPArser", dateWeb + " < - >" + date);
		}
		
		GMQuizQuestion quizQuestion = new GMQuizQuestion(aioID, title, order, 
									desc, dateWeb, html, uri, question, type, correct);
		quizQuestion.setParentCategory(parent);
		
		// "banner" is also required, and its "aioID" and "uri" must both be present, or a
		// JSONException leaves parse.
		JSONObject banner = quizz.getJSONObject("banner");
		if (banner != null) {
			String bannerAioId = banner.getString("aioID");
			String bannerUri = banner.getString("uri");
			// A banner is attached only when its ID is not "0" and its URI is non-empty; otherwise
			// the question has no banner.
			if (bannerAioId.equals("0") == false && bannerUri.isEmpty() == false) {
				quizQuestion.setBanner(new GMMediaImage(bannerAioId, "", 0, "", "", bannerUri, null));
			}
		}
		
		// Each answer is keyed by a name in "answers", and that key is passed to the answer's
		// constructor as its last argument.
		JSONObject answers = quizz.getJSONObject("answers");
		if (answers != null) {
			Iterator<?> keys =  answers.keys();
			while (keys.hasNext()) {
				String key = (String) keys.next();
				// Entries whose value is not a JSON object are skipped, so the question gets
				// answers only from object entries.
				if (answers.get(key) instanceof JSONObject) {
					JSONObject answer = answers.getJSONObject(key);
					String answerTitle = "";
					if (answer.has("title"))
							answerTitle = answer.getString("title");
					GMQuizAnswer quizAnswer = new GMQuizAnswer("", answerTitle,
															0, "", key);
					quizAnswer.setParentQuizQuestion(quizQuestion);
					
					// The image is optional; once present it must have "aioID", and an ID of "0"
					// means no image, so "uri" is read only for other IDs.
					if (answer.has("image")) {
						JSONObject answerImage = answer.getJSONObject("image");
						if (answerImage.getString("aioID").equals("0") == false) {
							String answerImageAioId = answerImage.getString("aioID");	
							String answerImageUri = answerImage.getString("uri");
							quizAnswer.setImage(new GMMediaImage(answerImageAioId, "", 0, "", "", answerImageUri, null));
						}
					}
					quizQuestion.addTempAnswer(quizAnswer);
				}
				
			}
		}
		return quizQuestion;
	}
	
	/**
	 * Returns null when the text does not match the literal-'T'/'Z' pattern; the text is read in
	 * the device's default time zone.
	 */
	private Date parseDate(String dateText) {
		SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
		Date date = null;
		try {
			date = sdf.parse(dateText);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}
}
