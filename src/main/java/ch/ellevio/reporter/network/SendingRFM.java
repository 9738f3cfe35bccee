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

public class SendingRFM {
	
	Activity mActivity;
	Reporter mReporter;
	FileInputStream file;
	FTPClient client;
	String serverUrl;
	String login;
	String pwd;
	String articleName;
	int serverPort; 
	Message message;
	
	String httpResult;
	/**
	 * constructeur de la classe SendingRFM 
	 * @param activity qui a cree l'activite.
	 * @param reporter instance reporter.
	 */
	public SendingRFM(Activity activity, Reporter reporter){
		mActivity =activity;
		mReporter =reporter;
		getRes();
		if(serverUrl.startsWith("http")){
			if(this.isConnected()){
				httpResult = this.getFtpUrl();
				if(httpResult.matches("[^:@]*://[^:@]*:[^:@]*@[^@]+")){
					String[] temp;
					temp = httpResult.split("@");
					serverUrl = "ftp://" + temp[1];
					temp = temp[0].split(":");
					pwd = temp[2];
					login = temp[1].substring(2);
					Log.i("FTP", serverUrl);
				}
			}
		}
		client = new FTPClient();
		serverPort = mReporter.idsLoader.getPortFtp();
	}
	
	public Boolean isConnected(){
		ConnectivityManager connectivityManager =(ConnectivityManager) mActivity.getSystemService(mActivity.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo =connectivityManager.getActiveNetworkInfo();
		Boolean isConnected;
		if(networkInfo == null){
			isConnected =false;
		}else{
			NetworkInfo.State network =networkInfo.getState();
			if(network.compareTo((NetworkInfo.State.CONNECTED))==0){
				isConnected =true;
			}else{
				isConnected =false;
			}
		}
		return isConnected;
	}
	/**
	 * Methode envoyant l'article en XML vers le serveur FTP
	 * @return retourne une valeur booleenne pour dire si cela c'est bien passe ou non.
	 */
	public boolean send(String[][] article){
		createFile(article);
		boolean isSent =false;
		if(this.isConnected()){
			connection();
			try {
				file = mActivity.openFileInput(articleName);
				isSent =client.storeFile(articleName, file);
			} catch (IOException e) {
				e.printStackTrace();
			} 
			disconnection();
		}
		return isSent;
	}
	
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
	 * Methode envoyant l'article en XML vers le serveur FTP
	 * @return retourne une valeur booleenne pour dire si cela c'est bien passe ou non.
	 */
	@SuppressWarnings("deprecation")
	public boolean send(String[][] article, String[] filesNames, Uri[] tabUri, String[] tabBitmap){
		boolean isSent =false;

		createFile(article);

		if(this.isConnected()){
			connection();
			if(client==null){
				isSent =false;
			}else{
				try {
					Long tsLong =  (System.currentTimeMillis()/1000);
					String ts = tsLong.toString();
					
					Log.i("Sending", " article name "+articleName);
					file = mActivity.openFileInput(articleName);
					if(Reporter.isNFArCoteNomenclature) {
						String DataFileName = ts + "." + String.valueOf(generateRandom(6)) +".plist";
						isSent =client.storeFile(DataFileName, file);
					}else {
						isSent =client.storeFile(articleName, file);
					}
					
					for(int x =0; x<tabUri.length;x++){
						if(tabUri[x] != null){
							/**
							 * Transformation de l'URI en un chemin de fichier reel,
							 * puis envoi du fichier. Malheureusement cela bloque la
							 * methode tant que le fichier n'est pas envoye.
							 */
							String realPath = getRealPathFromURI(tabUri[x]);
							if(realPath == null){
								throw new IOException("getRealPathFromURI(Uri) can't get the _data from the MediaStore.");
							}
							String[] pathSplitted = realPath.split("\\.");
							String extension = pathSplitted[pathSplitted.length-1];//get the extension
							FileInputStream srcFileStream = new FileInputStream(realPath);
							if(Reporter.isNFArCoteNomenclature) {
								String DataFileName = ts + "." +String.valueOf(generateRandom(6))+ "." +extension;

								isSent &= client.storeFile(DataFileName,srcFileStream);
							}else {
								isSent &= client.storeFile(filesNames[x]+"."+extension,srcFileStream);
							}
							srcFileStream.close();
						}else if(tabBitmap[x] != null){
							/**
							 * Decodage de la Bitmap en Base64, puis envoi du
							 * fichier. Malheureusement cela bloque la
							 * methode tant que le fichier n'est pas envoye.
							 */
							ByteArrayInputStream bis = new ByteArrayInputStream(Base64.decodeBase64(tabBitmap[x]));
							
							if(Reporter.isNFArCoteNomenclature) {
								String DataFileName = ts + "." + String.valueOf(generateRandom(6)) + ".jpg";
								isSent &= client.storeFile(DataFileName, bis);
							}else {
								isSent &= client.storeFile(filesNames[x] + ".jpg", bis);
							}
							bis.close();
						}
					}
					
					
				} catch (IOException e) {
					e.printStackTrace();
					isSent = false;
				}
				disconnection();
			}
		}
		return isSent;
	}
	
	/**
	 * Methode appelee pour recupere la data stocke et repartir le tout dans un file
	 * en XML pour le convertir de nouveau en byte[] lors de l'envoie vers le serveur.
	 * 
	 */
	public void createFile(String[][] article){
		FileOutputStream outFile = null;
		OutputStreamWriter osWriter = null;
		String strFile ="<?xml version=\"1.0\" encoding=\"UTF-8\"?><meta>";
		for(int x=0; x<article.length;x++){
			strFile =strFile+"<meta name=\""+article[x][1]+"\"><![CDATA["+article[x][0]+"]]></meta>";
		}
		strFile =strFile+"</meta>";
		
		try {
			/*
			 * MODE_PRIVATE: creation du file 
			 */
			outFile = mActivity.openFileOutput("article.xml", Context.MODE_PRIVATE);
			osWriter =new OutputStreamWriter(outFile);
			osWriter.write(strFile);
			osWriter.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				osWriter.close();
				outFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Methode qui transforme l'URI en un chemin de fichier reel.
	 * @param contentUri
	 * @return retourne le chemin du fichier.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = mActivity.managedQuery(contentUri, proj, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}
	
	/**
	 * Connection et disconnection.
	 */
	private void connection(){
		try {
			Log.i("SendingRFM","URL servor :"+serverUrl);
			URL url = new URL(serverUrl);
			client.connect(url.getHost(),serverPort);
			client.login(login, pwd);
			client.changeWorkingDirectory(url.getPath());
			client.enterLocalPassiveMode();
			client.setFileType(FTP.BINARY_FILE_TYPE);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}//CONNECTION
	
	private void disconnection(){
		try {
			client.logout();
			if(file != null) {
				file.close();
			}
			client.disconnect();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}//DISCONNECTION
	
	private void getRes(){
		serverUrl 		=mReporter.idsLoader.getServerFtpUrl();
		login 			=mReporter.idsLoader.getLoginFtp();
		pwd 			=mReporter.idsLoader.getPasswordFtp();
		articleName 	=mReporter.idsLoader.getArticleName();
	}
	private String getFtpUrl(){
        String responseString = "";
		DefaultHttpClient httpClient = new DefaultHttpClient();
        if(mReporter.idsLoader.getFollowByUUID().matches("true")){
        	serverUrl+=Settings.Secure.getString(mActivity.getContentResolver(),Settings.Secure.ANDROID_ID);  
        }
        HttpGet httpget = new HttpGet(serverUrl.replaceFirst("^http:", "https:"));
       		try {
            		HttpResponse response;
					response = httpClient.execute(httpget);
					HttpEntity entity = response.getEntity(); 
					if(entity != null) {
						responseString = EntityUtils.toString(entity);
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
		return responseString;
	}
}
