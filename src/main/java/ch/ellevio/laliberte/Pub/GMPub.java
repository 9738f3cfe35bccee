/*
 * An entry that holds only a URL. It fills the adapter contract with a fixed "PUB" title and text
 * and empty image URLs, and is Serializable so it can be stored or passed whole.
 */
package ch.ellevio.laliberte.Pub;

import java.io.Serializable;

public class GMPub implements GMBaseAdapter, Serializable {


	private static final long serialVersionUID = -764327115338854496L;

	private String mUrl;
	
	public GMPub(String url) {
		mUrl = url;
	}
	
	public String getAdapterTitle() {
		return("PUB");
	}

	public String getAdapterText() {
		return("PUB");
	}

	public String getUrl() {
		return(mUrl);
	}
	
	public String getAdapterImageUrl() {
		return("");
	}

	public String getAdapterBigImageUrl() {
		return("");
	}

}
