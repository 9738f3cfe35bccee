/*
 * Packs all attachments and a JSON summary into one zip and uploads that zip as a single FTP file,
 * rather than uploading each file and a plist record. Each attachment is copied into the app's
 * files directory under a name of the form "<seconds>.<six random digits>.<extension>". The JSON
 * summary lists those names together with contact fields taken from fixed article rows. The zip is
 * built in the cache directory and stored remotely, with connection and disconnection from the
 * base class around the upload. The send here does not call createFile, which writes the same
 * plist as the base class.
 */
package ch.ellevio.reporter.network;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import ch.ellevio.reporter.Reporter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.net.util.Base64;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendingNewNF extends SendingNF {
  
    
    public SendingNewNF(Activity getActivity, Reporter mainInstance) {
      super(getActivity, mainInstance);
    }
    
  /**
   * Expects article rows in a fixed order: 0 legend, 1 name, 2 firstname, 3 phone, 4 email. Fewer
   * than five rows throws ArrayIndexOutOfBoundsException, which the JSONException catch does not
   * handle. The file entries keep only base names, so "a/b/T.123456.jpg" is listed as
   * {"name":"T.123456.jpg"}. Returns the absolute path of the written file, or just the bare name
   * when writing fails.
   */
  private String generateJsonResumeFile(String FileNameBase,String[][] article,ArrayList<String> ListFiles)
  {
    // Gets its own random suffix so that it stays apart from the attachment names that share the
    // same base.
    String fileName = FileNameBase + "." + String.valueOf(generateRandom(6)) + ".json";

    JSONObject json = new JSONObject();
    String nom, prenom, email, phone, legend;
    try
    {
        phone = article[3][0];
        legend = article[0][0];
        nom = article[1][0];
        prenom = article[2][0];
        email = article[4][0];
        
        json.put("phone", phone);
        json.put("legend", legend);
        json.put("name", nom);
        json.put("firstname", prenom);
        json.put("email", email);
        JSONArray filesJson = new JSONArray();
        for (String FilesName : ListFiles)
        {
            JSONObject fileJson = new JSONObject();
            String[] pathSplitted = FilesName.split("/");
            String onlyFilesName = pathSplitted[pathSplitted.length - 1];
            fileJson.put("name", onlyFilesName);
            filesJson.put(fileJson);
        }
        
        json.put("files",filesJson);
    }
    catch(JSONException e)
    {
        e.printStackTrace();
    }

    try {
        String baseFolder = mActivity.getFilesDir().getAbsolutePath();
        File file = new File(baseFolder + File.separator + fileName);
        file.getParentFile().mkdirs();
        FileOutputStream fos = new FileOutputStream(file);
        fos.write(json.toString().getBytes());
        fos.flush();
        fos.close();
        fileName = file.getAbsolutePath();
    } catch (IOException e) {
        e.printStackTrace();
    }
    return fileName;
  }

    /**
     * Attachments are copied and the summary is written before connectivity is checked, so these
     * files are created even when offline. An attachment that fails to copy is only printed, and
     * it is left out of both the zip and the summary. Returns the zip's storeFile result, or false
     * when offline or after an error.
     */
    @Override
    public boolean send(String[][] article, String[] filesType, Uri[] tabUri, String[] tabBitmap){
      
        Log.d("Tag","Envoie de message ... ");
        Long tsLong = System.currentTimeMillis()/1000;
        // A seconds timestamp shared by every file name in this send; the random suffixes tell the
        // names apart.
        String fileBaseName = tsLong.toString();

        ArrayList<String> ZipFiles = new ArrayList<String>();
        
        for (int x = 0; x < tabUri.length; x++)
        {
          if(tabUri[x] != null){
            Log.d("Sending","TabURI is not null :");
            final String realPath = getRealPathFromURI(mActivity,tabUri[x]);
            if (realPath != null) {
              String[] pathSplitted = realPath.split("\\.");
              String extension = pathSplitted[pathSplitted.length - 1];
              
              try {
                FileInputStream srcFileStream = new FileInputStream(realPath);

                // For example, base T, random value 482913 and extension png give "T.482913.png".
                String fileName = fileBaseName + "." + String.valueOf(generateRandom(6)) + "." + extension;
                Log.d("Sending Content ... ", "File Name : " + fileName );

                try {
                    String baseFolder = mActivity.getFilesDir().getAbsolutePath();
                    File file = new File(baseFolder + File.separator + fileName);
                    file.getParentFile().mkdirs();
                    FileOutputStream fos = new FileOutputStream(file);
                    // Copies in 1024-byte chunks until read returns -1 at end of stream.
                    byte[] buf = new byte[1024];
                    int read = 0;
                    while ((read = srcFileStream.read(buf)) != -1) {
                        fos.write(buf, 0, read);
                    }
                    fos.flush();
                    fos.close();
                    fileName = file.getAbsolutePath();
                    ZipFiles.add(fileName);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                srcFileStream.close();

              } catch (FileNotFoundException e) {
                e.printStackTrace();
              } catch (IOException e) {
                e.printStackTrace();
              }
            } else {
              Log.d("Sending","realPath is null");
            }
          } else {
              // Only used when tabUri[x] is null, so tabBitmap must have an element at x.
              if (tabBitmap[x] != null){
                // decode base64 encoded string
                Log.d("Sending","tabBitmap is not null");
                ByteArrayInputStream bis = new ByteArrayInputStream(Base64.decodeBase64(tabBitmap[x]));
                try {

                    String fileName = fileBaseName + "." + String.valueOf(generateRandom(6)) + "." + "jpg";
                    String baseFolder = mActivity.getFilesDir().getAbsolutePath();
                    File file = new File(baseFolder + File.separator + fileName);
                    file.getParentFile().mkdirs();
                    FileOutputStream fos = new FileOutputStream(file);
                    byte[] buf = new byte[1024];
                    int read = 0;
                    while ((read = bis.read(buf)) != -1) {
                        fos.write(buf, 0, read);
                    }
                    fos.flush();
                    fos.close();
                    fileName = file.getAbsolutePath();
                    ZipFiles.add(fileName);
                } catch (IOException e) {
                    e.printStackTrace();
                }
              }
            }
        }
        
        // Built after the loop, so the summary lists only attachments that were copied
        // successfully.
        String JsonResumeFile = generateJsonResumeFile(fileBaseName,article,ZipFiles);
        // Added last, so the summary is the final entry in the zip.
        ZipFiles.add(JsonResumeFile);
        
        int BUFFER = 1024;
        
        boolean bresult = false;
        if(isConnected()){
          connection();
            String zipFileName = fileBaseName + "."+ String.valueOf(generateRandom(6)) + ".zip";

          // The zip is written to the cache directory, not the files directory where the
          // attachment copies are kept.
          String fullZipFileName = mActivity.getCacheDir()+"/"+zipFileName;
          try  {
               BufferedInputStream origin = null;
               FileOutputStream dest = new FileOutputStream(fullZipFileName);
               ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(
                                                         dest));
               byte data[] = new byte[BUFFER];

               for(String FileName : ZipFiles) {
                  Log.v("Compress", "Adding: " + FileName);
                  FileInputStream fi = new FileInputStream(FileName);
                  origin = new BufferedInputStream(fi, BUFFER);

                  // Entry names are base names only, so every entry sits at the root of the
                  // archive.
                  ZipEntry entry = new ZipEntry(FileName.substring(FileName.lastIndexOf("/") + 1));
                  out.putNextEntry(entry);
                  int count;

                  while ((count = origin.read(data, 0, BUFFER)) != -1) {
                     out.write(data, 0, count);
                  }
                  origin.close();
               }
               // Closing writes the zip's central directory; reading the file back before this
               // would upload an incomplete archive.
               out.close();
               FileInputStream srcFileStream = new FileInputStream(fullZipFileName);
               bresult = client.storeFile(zipFileName, srcFileStream);
               Log.d("NFSend", "Result :" + bresult);
               
            } catch(FileNotFoundException e) {
                e.printStackTrace();
                bresult = false;
            } catch(IOException e) {
                e.printStackTrace();
                bresult = false;
            }
          disconnection();
        }
        return bresult;
    }
    
    /**
     * Renders the rows with the configured tags and writes filesName + ".plist", expanding a '#'
     * template first, exactly as the base version does.
     */
    @Override
    public void createFile(String[][] article){
      String[] name = filesName.split("#");
      
      if(name.length > 1)
        filesName = getName(name, article);
      
      String strFile = beginingWritting;
      for(int x = 0; x < article.length; x++){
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

}
