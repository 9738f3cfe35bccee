/*
 * Contract for list entries that supply a title, a text, and a normal and a big image URL.
 */
package ch.ellevio.laliberte.Pub;

public interface GMBaseAdapter {
	
	String getAdapterTitle();
	
	String getAdapterText();
	
	String getAdapterImageUrl();
	
	String getAdapterBigImageUrl();
	
}
