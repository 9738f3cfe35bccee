/*
 * Builds a text record from an article's rows and uploads it to an FTP server, optionally with
 * media attachments; the server address, credentials and text templates come from
 * mReporter.idsLoader. Each send first writes the record to app-private storage with createFile,
 * then checks connectivity. When online, it calls connection, which may first fetch FTP
 * credentials over HTTPS through prepareConnection and getFtpUrl, then stores the files and calls
 * disconnection. The remote base name dataFileName is made on the first connected send and reused
 * by later sends on the same instance. filesName, serverUrl, login and pwd can be overwritten
 * during a send, and later sends see the new values.
 */
package ch.ellevio.reporter.network;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;

import ch.ellevio.reporter.Reporter;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Random;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.util.Base64;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class SendingNF  {
  
  Activity mActivity;
  Reporter mReporter;
  
  String login;
  String pwd;
  String serverUrl;
  String filesName;
  /**
   * One client per instance; it is connected and disconnected around each connected send.
   */
  FTPClient client;
  /**
   * Keeps the record stream opened in send so that disconnection can close it.
   */
  FileInputStream file;
  String dateFormat;
  String timeFormat;
  String beginingWritting;
  String beginingTag;
  String centerTag;
  String endTag;
  String endWritting;
  /**
   * Stays null until the first connected send, then becomes the remote base name for every later
   * upload by this instance.
   */
  String dataFileName = null;
  /**
   * Only the port comes from configuration; the host comes from serverUrl, which prepareConnection
   * may replace.
   */
  int serverPort;
  /**
   * Raw response body from the most recent getFtpUrl call made by prepareConnection.
   */
  String httpResult;
  
  Message message;
  
  public SendingNF(Activity getActivity, Reporter mainInstance) {
    mActivity = getActivity;
    mReporter = mainInstance;
    // getRes copies every text setting once here, so later changes in idsLoader are not seen by
    // this instance.
    getRes();
    client = new FTPClient();
    serverPort = mReporter.idsLoader.getPortFtp();
  
  }

  /**
   * Returns true only when an active network exists and its state is CONNECTED; a missing or
   * still-connecting network gives false, and both send methods then skip the upload.
   */
  public Boolean isConnected(){
    ConnectivityManager connec =  (ConnectivityManager)mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeNetwork = connec.getActiveNetworkInfo();
    if(activeNetwork == null){
      return false;
    }else{
      NetworkInfo.State state = activeNetwork.getState();
      return (state.compareTo(NetworkInfo.State.CONNECTED) == 0);
    }
  }
  
  
  /**
   * The record file is written locally even when offline. The result is the storeFile outcome for
   * the record, or false when offline or after an IOException.
   */
  public boolean send(String[][] article){
    
    boolean bresult = false;
    createFile(article);
    
    //Uri tab ne comprend rien ... donc juste le texte ..
    if(isConnected()){
      connection();
      if (dataFileName == null){
        // A timestamp of T seconds and a random value of 482913 give the base name "T.482913".
        Long tsLong = System.currentTimeMillis()/1000;
        String ts = tsLong.toString();
        dataFileName = ts+"."+String.valueOf(generateRandom(6));
      }
      try {
        // The local name uses filesName, which createFile may have expanded; the remote name uses
        // dataFileName.
        String articleName = filesName + ".plist";
        file = mActivity.openFileInput(articleName);
        bresult = client.storeFile(dataFileName + ".plist", file);
      } catch (IOException e) {
        e.printStackTrace();
      }
      disconnection();
    }    
    return bresult;
    
  }
  
  /**
   * Builds a number with exactly length decimal digits. The first digit is 1–9 so that no leading
   * zero is lost when parsing, and the rest are 0–9; for length 6 the range is 100000–999999.
   * Length 0 throws at digits[0], and 19 digits can exceed Long.MAX_VALUE and throw
   * NumberFormatException.
   */
  public static long generateRandom(int length) {
    Random random = new Random();
    char[] digits = new char[length];
    digits[0] = (char) (random.nextInt(9) + '1');
    for (int i = 1; i < length; i++) {
        digits[i] = (char) (random.nextInt(10) + '0');
    }
    return Long.parseLong(new String(digits));
    }
  
  /**
   * tabUri and tabBitmap are read in parallel by index: a non-null Uri takes priority, otherwise a
   * non-null Base64 string at the same index is decoded and uploaded as a JPEG. tabBitmap must be
   * indexable wherever tabUri holds null. The record is uploaded last, and only its storeFile
   * result is returned.
   */
  public boolean send(String[][] article, String[] filesType, Uri[] tabUri, String[] tabBitmap){
    
      boolean bresult = false;
      createFile(article);

      if(isConnected()){
        connection();
        if (dataFileName == null){
          Long tsLong = System.currentTimeMillis()/1000;
          String ts = tsLong.toString();
          dataFileName = ts+"."+String.valueOf(generateRandom(6));
        }
        try {
          HashSet<String> names = new HashSet<String>();
          for (int x = 0; x < tabUri.length; x++){            
            
            //Checker si l'url est != from null
            if(tabUri[x] != null){
              // Resolves the path through MediaStore, falling back to the Uri's own path.
              final String realPath = getRealPathFromURI(mActivity,tabUri[x]);
              if (realPath != null) {
                Log.d("SendingNF", "RealPAth is not null " );
                // The extension is the text after the last dot; a path with no dot yields the
                // whole path.
                String[] pathSplitted = realPath.split("\\.");
                String extension = pathSplitted[pathSplitted.length - 1];
                FileInputStream srcFileStream = new FileInputStream(realPath);
                
                String fileName = dataFileName + "." + extension;
                // names keeps remote names unique within one send: the first JPEG becomes "D.jpg",
                // and a second one at index 3 becomes "D.3.jpg".
                if (!names.add(fileName)) fileName = dataFileName + "." + x + "." + extension;
                Log.d("Sending Content ... ", "File Name : " + fileName );
                client.storeFile(fileName, srcFileStream);
                srcFileStream.close();
                
              } else {
                // Throwing here skips the remaining attachments and the record upload. The catch
                // then sets false, and disconnection still runs.
                throw new IOException("getRealPathFromURI(Uri) can't get the _data from the MediaStore.");
              }            
            } else {
              if (tabBitmap[x] != null){
                ByteArrayInputStream bis = new ByteArrayInputStream(Base64.decodeBase64(tabBitmap[x]));
                String fileName = dataFileName + ".jpg";
                if (!names.add(fileName)) fileName = dataFileName + "." + x + ".jpg";
                Log.d("Sending Content ... ", "File Name : " + fileName );
                client.storeFile(fileName, bis);
                bis.close();
              }
            }
          }   
          String articleName = filesName + ".plist";
          file = mActivity.openFileInput(articleName);
          Log.d("Sending Info... ", "File Name : " + articleName );
          bresult = client.storeFile(dataFileName + ".plist", file);
        } catch (IOException e) {
          e.printStackTrace();
          bresult = false;
        }
        
        disconnection();
    }
  
    return bresult;
  }

  /**
   * Each row is read as {value, tag}. With a non-empty centerTag, a row renders as
   * beginingTag+tag+centerTag+value+endTag; otherwise it renders as beginingTag+value+endTag. For
   * example, tags "<key>", "</key><string>" and "</string>" with the row {"Ann","name"} give
   * "<key>name</key><string>Ann</string>". The text overwrites filesName + ".plist" in private
   * storage, and errors are only printed.
   */
  public void createFile(String[][] article){
    String[] name = filesName.split("#");
    
    // A '#'-separated template such as "time#city" is expanded by getName and replaces filesName
    // for this call and later ones.
    if(name.length > 1)
      filesName = getName(name, article);
    
    String strFile = beginingWritting;
    for(int x = 0; x < article.length; x++){
      // matches("") is true only for the empty string.
      if (!centerTag.matches("")){
        strFile += beginingTag + article[x][1] + centerTag + article[x][0] + endTag;
      } else {
        strFile += beginingTag + article[x][0] + endTag;
      }      
    }
    strFile += endWritting;
        
    FileOutputStream outFile = null;
    OutputStreamWriter osWriter = null;
    
    try {
      String articleName = filesName + ".plist";
      outFile = mActivity.openFileOutput(articleName, Context.MODE_PRIVATE);
      osWriter = new OutputStreamWriter(outFile);
      osWriter.write(strFile);
      osWriter.flush();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        if (osWriter != null) {
          osWriter.close();
        }
        if (outFile != null) {
          outFile.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }
  
  /**
   * Joins the template parts with no separator. "date" and "time" become the current formatted
   * date or time, and any other part becomes the matching row's value. For example,
   * ["time","city"] with timeFormat "HHmm" and the row {"Zürich Nord","city"} gives something like
   * "1530ZurichNord".
   */
  protected String getName(String[] name, String[][] article) {
    String fileName = "";
    for(int x = 0; x < name.length;x++){
      // Each part is used as a whole-string regex, so only the exact part "date" selects the date.
      if(name[x].matches("date")){
        fileName += getDate();
      } else if (name[x].matches("time")){
        fileName += getTime();
      } else {
        fileName += getEntry(article,name[x]);
      }
    }
    return fileName;
  }

  protected String getDate(){
    // A new formatter is created on each call, using the device's default locale and time zone.
    SimpleDateFormat dateFormat = new SimpleDateFormat(this.dateFormat);
    return dateFormat.format(new Date());
  }
  
  protected String getTime(){
    SimpleDateFormat timeFormat = new SimpleDateFormat(this.timeFormat);
    return timeFormat.format(new Date());
  }
  
  /**
   * Returns the value of the first row whose tag fully matches tag (used as a regex), with accents
   * and spaces removed. When no row matches, it returns tag itself, unchanged.
   */
  protected String getEntry(String[][] article,String tag){
    String entry = tag;
    for(int x = 0;x < article.length;x++){
      if (article[x][1].matches(tag)){
        entry = article[x][0];
        entry = convertStringWithoutAccent(entry);
        break;
      }
    }
    return entry;
  }
  
  /**
   * Replaces each accented letter in accent with the letter at the same index in sansAccent, so
   * both strings must keep equal length and order. All spaces are then removed, for example
   * "Zürich Nord" becomes "ZurichNord". Characters that are not in the table are kept.
   */
  protected String convertStringWithoutAccent(String chaine) {
      String accent = "ÀÁÂÃÄÅàáâãäåÒÓÔÕÖØòóôõöøÈÉÊËèéêëÌÍÎÏìíîïÙÚÛÜùúûüÿÑñÇç";
      String sansAccent = "AAAAAAaaaaaaOOOOOOooooooEEEEeeeeIIIIiiiiUUUUuuuuyNnCc";

      char[] tableauSansAccent = sansAccent.toCharArray();
      char[] tableauAccent = accent.toCharArray();

      for (int i = 0; i < accent.length(); i++) {
          chaine = chaine.replace(tableauAccent[i], tableauSansAccent[i]);
      }
      chaine = chaine.replace(" ", "");
      return chaine;
  }

  /**
   * Reads the DATA column of the first row returned by the activity's managed query. The activity
   * owns the lifetime of that cursor, so it is not closed here.
   */
  protected String getRealPathFromURI(final Uri contentUri) {
    if ( contentUri == null ) {
      Log.d("SendingNF", "getRealPathFromURI --> contentUri is null");
    }
    
    if ( contentUri.getPath().equalsIgnoreCase("") ) {
      Log.d("SendingNF", "getRealPathFromURI --> content is empty ... ");
    }
    
    final String[] proj = { MediaStore.Images.Media.DATA };
    @SuppressWarnings("deprecation")
    final Cursor cursor = mActivity.managedQuery(contentUri, proj, null, null, null);
    final int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
    cursor.moveToFirst();
    return cursor.getString(column_index);
  }

  /**
   * Returns the DATA column of the first row returned by the content resolver. If the query yields
   * a null cursor, getColumnIndexOrThrow throws NullPointerException, and the Uri's own path is
   * returned instead, as for file Uris. The finally block closes the cursor on every path.
   */
  protected String getRealPathFromURI(Context context, Uri contentUri) 
  {
    Cursor cursor = null;
      try { 
          String[] proj = { MediaStore.Images.Media.DATA };
          cursor = context.getContentResolver().query(contentUri,  proj, null, null, null);
          int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
          cursor.moveToFirst();
          return cursor.getString(column_index);
      } catch (NullPointerException e) {
        return contentUri.getPath();
      } finally {
          if (cursor != null) {
              cursor.close();
          }
      }
  }

  
  
  /**
   * prepareConnection must run first because it may replace serverUrl, login and pwd. IOExceptions
   * are only printed, so send goes on to storeFile either way.
   */
  protected void connection(){
    
    prepareConnection();
    
    try {
      URL url = new URL(serverUrl);
      client.connect(url.getHost(),serverPort);
      client.login(login, pwd);
      // The URL's path selects the remote directory that all uploads land in.
      client.changeWorkingDirectory(url.getPath());
      client.enterLocalPassiveMode();
      // Binary type keeps image and archive bytes unchanged; ASCII mode could rewrite line
      // endings.
      client.setFileType(FTP.BINARY_FILE_TYPE);
      Log.d("Sending Data", "Is connected : " + client.isConnected());
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
  
  /**
   * All steps share one try block, so an IOException from logout skips closing the record stream
   * and disconnecting.
   */
  protected void disconnection(){
    try{
      client.logout();
      if (file != null) {
        file.close();
      }
      client.disconnect();
    }catch(IOException e ){
      e.printStackTrace();
    }
  }

  protected void getRes(){
    serverUrl = mReporter.idsLoader.getServerFtpUrl();
    login = mReporter.idsLoader.getLoginFtp();
    pwd = mReporter.idsLoader.getPasswordFtp();
    filesName = mReporter.idsLoader.getFilesName();
    dateFormat = mReporter.idsLoader.getDateFormat();
    timeFormat = mReporter.idsLoader.getTimeFormat();
    beginingWritting = mReporter.idsLoader.getBeginingWritting();
    beginingTag = mReporter.idsLoader.getBeginingTag();
    centerTag = mReporter.idsLoader.getCenterTag();
    endTag = mReporter.idsLoader.getEndTag();
    endWritting = mReporter.idsLoader.getEndWritting();
  }

  /**
   * When the follow-by-UUID setting is exactly "true", the device's ANDROID_ID is appended to
   * serverUrl and stored back, so each call appends it again. The response body is returned as
   * text, or "" when there is no entity or an error occurs.
   */
  protected String getFtpUrl(){
    String responseString = "";

    DefaultHttpClient httpClient = new DefaultHttpClient();
    if (mReporter.idsLoader.getFollowByUUID().matches("true")){
      serverUrl = serverUrl + Settings.Secure.getString(mActivity.getContentResolver(),Settings.Secure.ANDROID_ID);  
    }
    // Rewrites only a leading lowercase "http:"; an "https:" URL does not match and is left as it
    // is.
    HttpGet httpget = new HttpGet(serverUrl.replaceFirst("^http:", "https:"));
      
    try {
      HttpResponse response = httpClient.execute(httpget);
      HttpEntity entity = response.getEntity();
      if (entity != null) {
        responseString = EntityUtils.toString(entity);
      }
    } catch (ClientProtocolException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return responseString;
  }
  
  protected void prepareConnection(){
    if (serverUrl.startsWith("http")){
      if(isConnected()){
        httpResult = getFtpUrl();
        
        // the response has the form <scheme>://<login>:<password>@<host/path>; any other body is ignored
        if (httpResult.matches("[^:@]*://[^:@]*:[^:@]*@[^@]+")){
          String[] temp = httpResult.split("@");
          serverUrl = "ftp://"+temp[1];
          temp = temp[0].split(":");
          pwd = temp[2];
          login = temp[1].substring(2);
          Log.i("FTP",serverUrl);
        }
      }
    }
  }
  
  
}
