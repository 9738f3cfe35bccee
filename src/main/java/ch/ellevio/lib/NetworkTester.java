package ch.ellevio.lib;

import android.app.Activity;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public class NetworkTester extends Thread{

    private Boolean isConnected;
    private Runnable returnResult;
    private Activity activity;
    
    public NetworkTester(Activity activity, Runnable returnResult){

        super();
        this.returnResult = returnResult;
        this.activity = activity;
        isConnected = false;
    }

    @Override
    public void run() {
    	
    	try {
    	    //Connect to Google to check for connection
    		SocketAddress sockaddr = new InetSocketAddress("www.google.com", 80);
    	    Socket sock = new Socket();
    	    int timeoutMs = 8000;   // 8 seconds
    	    sock.connect(sockaddr, timeoutMs);
            isConnected = true;
    	} catch(Exception e) {
            isConnected = false;
    	} 

        // Runs on both success and failure. The callback has to check isConnected.
        activity.runOnUiThread(returnResult);
    }

    /**
     * Getter Method to get the connectivity result from the calling Activities
     * @return true if network is available and false if its not.
     */
    public boolean isConnected(){

        return isConnected;
    }
}
