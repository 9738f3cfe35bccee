/*
 * Replaces a category's quiz questions and their answers, preloading banner and answer images, and
 * provides read helpers. persistData reloads the parent and deletes its stored questions. addItem
 * then adds each question to a category question collection inside one batch and adds the
 * question's temporary answers to its answers collection. Images are fetched synchronously through
 * the image loader while the batch runs, so persisting waits on those loads. Persistence failures
 * surface as IllegalArgumentException, and the read helpers return null on SQLException.
 */
package ch.ellevio.gmdatamanager.dataloader.persistor;

import android.app.Activity;
import android.util.Log;

import ch.ellevio.gmdatamanager.dataloader.DataDownloader;
import ch.ellevio.gmdatamanager.object.GMBase;
import ch.ellevio.gmdatamanager.object.GMCategory;
import ch.ellevio.gmdatamanager.object.GMQuizAnswer;
import ch.ellevio.gmdatamanager.object.GMQuizQuestion;
import ch.ellevio.gmdatamanager.utils.DbHelperContainer;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class QuizQuestionPersistor extends ContentPersistor {
    /**
     * Returns every stored question across all categories, or null if the query throws
     * SQLException.
     */
    public static List<GMQuizQuestion> getAllQuiz(Activity activity) {
        List<GMQuizQuestion> result = null;
        try {
            Dao<GMQuizQuestion,Integer> webDao = DbHelperContainer.getHelper(activity).getQuizQuestionDao();
            result = webDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void persistData(List<? extends GMBase> items, GMCategory parent, Activity activity) {

        try
        {
            // An empty list keeps the existing questions; a null list throws NullPointerException,
            // which the generic catch converts to IllegalArgumentException.
            if(items.size() != 0)
            {
                Dao<GMQuizQuestion,Integer> daoWeb =
                        DbHelperContainer.getHelper(activity).getQuizQuestionDao();

                // The parent is reloaded first so the question collection deleted next matches the
                // stored rows; the new questions are added only after the old ones are gone.
                DbHelperContainer.getHelper(activity).getGMCategDao().refresh(parent);
                daoWeb.delete(parent.getChildrenQuizQuestion(activity));
                addItem(daoWeb, items, activity, parent);
            }
        }
        catch(SQLException e)
        {
            e.printStackTrace();
            throw new IllegalArgumentException("insert SQL Error");
        }
        catch(Exception e)
        {
            e.printStackTrace();
            throw new IllegalArgumentException("other insert Error");
        }
    }

    /**
     * Builds one UPDATE per map value, matched on aioID, all inside a single callBatchTasks; a
     * value that is not a GMQuizQuestion throws ClassCastException and ends the batch.
     */
    private void updateItem(final Dao<GMQuizQuestion,Integer> dao, final HashMap<String, GMBase> maps)
            throws Exception {
        dao.callBatchTasks(new Callable<Void>()
        {

            @Override
            public Void call() throws Exception
            {
                Iterator<Map.Entry<String, GMBase>> it =
                        maps.entrySet().iterator();

                while(it.hasNext())
                {
                    Map.Entry<String, GMBase> pairs =
                            it.next();
                    GMQuizQuestion web = (GMQuizQuestion) pairs.getValue();
                    UpdateBuilder<GMQuizQuestion, Integer> builder =
                            dao.updateBuilder();

                    builder.where().eq("aioID", web.getAioID());
                    builder.updateColumnValue("html",web.getHtml());
                    builder.updateColumnValue("uri",web.getUri());
                    builder.updateColumnValue("category",web.getParentCategory());
                    builder.updateColumnValue("desc",web.getDesc());
                    builder.updateColumnValue("order",web.getOrder());
                    builder.updateColumnValue("title",web.getTitle());
                    builder.updateColumnValue("type",web.getType());
                    builder.updateColumnValue("question",web.getQuestion());
                    builder.updateColumnValue("banner",web.getBanner());
                    builder.updateColumnValue("correct",web.getCorrect());
                    builder.updateColumnValue("answers",web.getAnswers());

                    // A null description or title throws NullPointerException in these loops,
                    // aborting the batch.
                    char [] items = web.getDesc().toCharArray();
                    String currentDesc = "";
                    int idx;
                    for(idx = 0; idx < items.length; idx++)
                    {
                        if(items[idx] == '\'')
                        {
                            currentDesc += "'";
                        }
                        else
                        {
                            currentDesc += items[idx];
                        }

                    }

                    builder.updateColumnValue("desc",currentDesc);
                    builder.updateColumnValue("order",web.getOrder());

                    items = web.getTitle().toCharArray();
                    String currentTitle = "";
                    for(idx = 0; idx < items.length; idx++)
                    {
                        if(items[idx] == '\'')
                        {
                            currentTitle += "'";
                        }
                        else
                        {
                            currentTitle += items[idx];
                        }

                    }

                    dao.update(builder.prepare());
                }

                return null;
            }

        });
    }

    /**
     * For each question, its answer rows are deleted through the answer DAO before the question
     * itself, so no answer is left referring to a deleted question.
     */
    private void deleteItem(Dao<GMQuizQuestion, Integer> dao,
                            HashMap<String, GMBase> allItems, Activity activity)
            throws Exception {
        Iterator<Map.Entry<String, GMBase>> it =
                allItems.entrySet().iterator();

        while(it.hasNext())
        {
            Map.Entry<String, GMBase> pairs =
                    it.next();
            GMQuizQuestion web  = (GMQuizQuestion) pairs.getValue();
            DbHelperContainer.getHelper(activity).getQuizAnswerDao().delete(web.getAnswers());
            dao.delete(web);
        }
    }

    /**
     * All inserts and image loads run inside one callBatchTasks on the question DAO, and any
     * exception that escapes leaves the remaining items unprocessed.
     */
    private void addItem(final Dao<GMQuizQuestion, Integer> dao, final List<? extends GMBase> list, final Activity activity, final GMCategory parent)
            throws Exception
    {

        dao.callBatchTasks(new Callable<Void>()
        {

            @Override
            public Void call() throws Exception
            {
                DbHelperContainer.getHelper(activity).getQuizAnswerDao();

                ForeignCollection<GMQuizQuestion> GMQuizChildren = null;

                for (GMBase item : list)
                {
                    GMQuizQuestion question = (GMQuizQuestion) item;
                    // The collection comes from the first question's own parent category, not from
                    // the parent argument, and every later question goes into that same
                    // collection. For example, with q1 in category A and q2 in category B, both
                    // are added under A.
                    if(GMQuizChildren == null)GMQuizChildren = question.getParentCategory().getChildrenQuizQuestion(activity);

                    // A NullPointerException from the banner load is recorded in the downloader's
                    // error map under the banner URI, but only when a downloader instance exists;
                    // any other exception escapes the batch.
                    if(question.getBanner() != null) {
                        Log.d("Load Media", "Image : "+question.getBanner().getUri());
                        try{
                            ImageLoader.getInstance().loadImageSync(question.getBanner().getUri());
                        }catch (NullPointerException e){
                             if(DataDownloader.getInstance(activity)!=null)DataDownloader.getInstance(activity).dataDownloadErrorArray.put(question.getBanner().getUri(),e.getMessage());
                        }
                    }
                    // The question is added before its answers so it is stored by the time the
                    // answers collection links rows to it.
                    GMQuizChildren.add(question);
                    ForeignCollection<GMQuizAnswer> answers = question.getAnswers();
                    // A question without an answers collection gets an empty one for its "answers"
                    // field from the DAO, so answers can still be added.
                    if(answers == null) answers = dao.getEmptyForeignCollection("answers");
                    // A null temp-answer list throws NullPointerException; null answers are
                    // skipped. Unlike the banner load, an answer image load is not wrapped in a
                    // try.
                    for (GMQuizAnswer answer:question.getTempAnswers()){
                        if(answer != null){
                            if(answer.getImage() != null) {
                                Log.d("Load Media", "Image : "+answer.getImage().getUri());
                                ImageLoader.getInstance().loadImageSync(answer.getImage().getUri());
                            }
                            answers.add(answer);
                        }
                    }




                }

                return null;
            }

        });

    }


    /**
     * Delegates to getChildrenFromCateg with the question DAO; null on SQLException.
     */
    @Override
    public List<? extends GMBase> getData(GMCategory parent, Activity act)
    {
        List<? extends GMBase> response = null;
        try
        {
            Dao<GMQuizQuestion, Integer> daoWeb = DbHelperContainer.getHelper(act)
                    .getQuizQuestionDao();
            response = getChildrenFromCateg(daoWeb, parent);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Returns every stored question regardless of category, or null when the query fails.
     */
    public static List<GMQuizQuestion> getAllQuizQuestions(Activity activity) {
        List<GMQuizQuestion> result = null;
        try {
            Dao<GMQuizQuestion,Integer> webDao = DbHelperContainer.getHelper(activity).getQuizQuestionDao();
            result = webDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Selects the questions whose category column matches the given category; ORMLite compares a
     * foreign object by its id. Returns null on SQLException.
     */
    public static List<GMQuizQuestion> getQuizQuestionsByCategory(Activity activity, GMCategory category){
        List<GMQuizQuestion> results = null;
        try {
            Dao<GMQuizQuestion,Integer> dao =
                    DbHelperContainer.getHelper(activity).getQuizQuestionDao();

            QueryBuilder<? extends GMBase, Integer> queryB = dao.queryBuilder();
            queryB.where().eq("category", category);

            results = (List<GMQuizQuestion>) queryB.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return results;
    }
}
