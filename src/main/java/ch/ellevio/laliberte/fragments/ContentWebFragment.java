/*
 * Shows a web page in a WebView. onCreateView reads the url, template name and photo-detail url
 * from the arguments and, when the url is non-empty, configures the WebView and calls load. When a
 * network is active, load downloads the page on a background thread, wraps it in the named
 * template, saves it in the cache directory under the url's hash code and loads that file on the
 * UI thread. Offline, it loads the cached file if one exists. Link taps are sent by
 * shouldOverrideUrlLoading to the photo slider, an external activity or the WebView itself.
 */
package ch.ellevio.laliberte.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.ellevio.laliberte.R;
import ch.ellevio.laliberte.activity.PhotoSliderActivity;
import ch.ellevio.laliberte.menu.MenuFragment;
import ch.ellevio.laliberte.utils.CustomViewPager;
import ch.ellevio.laliberte.utils.TemplateManager;
import ch.ellevio.laliberte.utils.Utils;
import ch.ellevio.lib.IOHelper;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.HashMap;

public class ContentWebFragment extends Fragment implements View.OnTouchListener {

	public final static String BUNDLE_TITLE = "bundle-title";
	public final static String BUNDLE_URL = "bundle-url";
	public final static String BUNDLE_PLAN = "bundle-onPlan"; 
	public final static String BUNDLE_TEMPLATE = "bundle-template";
	public final static String BUNDLE_PHOTO_DETAIL_URL = "bundle-photo-detail-url";
	/**
	 * Static map from each downloaded url to the page inserted into the share template;
	 * downloadWebPage fills it, and it outlives the fragment.
	 */
	public static HashMap<String, String> sharedValue = new HashMap<String,String>();
	
	protected String url;
	protected String title;

	private String templateName = "";
	private boolean isOnPlanMode = false;
	/**
	 * Set by downloadWebPage when the page contains the slider's init script, and read by onTouch.
	 */
	private boolean hasRoyalSlider = false;
	
	private String PhotoDetailUrl = "";
	
	/**
	 * Static, and assigned in onCreateView; the helper methods, some running off the UI thread,
	 * check it for null before using it.
	 */
	static Activity activity = null;
	/**
	 * Points to this fragment, so the WebViewClient can reload the fragment's own url.
	 */
	private ContentWebFragment mFragement = null;
	
	private ProgressBar progressLoading;
	
	private WebView webView;
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		activity = this.getActivity();
		
		RelativeLayout content = (RelativeLayout) inflater.inflate(R.layout.fragment_content_web, container, false);
		webView = (WebView) content.findViewById(R.id.webView);
		progressLoading = (ProgressBar) content.findViewById(R.id.progressbar_webview);
		
		TextView ariane = (TextView) content.findViewById(R.id.arianeTextView);
		ariane.setVisibility(View.GONE);
		
		// The breadcrumb is shown, with the contact label, only while the contact menu item is
		// selected.
		if(MenuFragment.instance != null && MenuFragment.instance.getItemNumber() == MenuFragment.eMenuItem.eMenuItemContact){
			ariane.setVisibility(View.VISIBLE);
			if(ariane != null) ariane.setText(activity.getText(R.string.menu_contact));
		}
		
		mFragement = this;
		
		Log.i("ContentWebFragmement","onCreateView");
		if (getArguments() != null) {
			Log.i("ContentWebFragmement",getArguments().toString());
			url = getArguments().getString(BUNDLE_URL);
			title = getArguments().getString(BUNDLE_TITLE);
			templateName = getArguments().getString(BUNDLE_TEMPLATE);
			PhotoDetailUrl = getArguments().getString(BUNDLE_PHOTO_DETAIL_URL);
			
			// A missing url becomes empty, and the length check below then skips loading.
			if(url == null){
				url = "";
			}
			
			Log.i("url",""+url);
			Log.i("CurrentTemplate : ", " item : "+ templateName);
			
			// A missing template name defaults to the contact template.
			if(templateName == null) templateName = "contactTemplate.html";
			if(templateName == null) templateName = "";
		} else {
			// Without arguments the url stays null, so nothing is loaded.
			templateName = "";
		}
		
		if(url != null && url.length() > 0){
			initWebView();
			load(url);
		}
		return content;
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(){
		
		if(webView == null) return;
		
		webView.setOnTouchListener(this);
		
		webView.setInitialScale(0);
		webView.getSettings().setJavaScriptEnabled(true);
		// Scripts in the cached file pages cannot read other files or origins through file URLs.
		webView.getSettings().setAllowFileAccessFromFileURLs(false);
		webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		
		webView.setScrollbarFadingEnabled(true);
		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setSupportZoom(false);
		webView.setVerticalScrollBarEnabled(true);
		webView.setHorizontalScrollBarEnabled(false);
		
		webView.setWebViewClient(new WebViewClient() {
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Log.i("setWebViewClient","onPageFinished");
				progressLoading.setVisibility(View.GONE);
			}
			
			@Override
			public void onLoadResource(WebView view, String url) {
				Log.i("load Ressource","url");
				super.onLoadResource(view, url);
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i("setWebViewClient","shouldOverrideUrlLoading with "+url);
				
				// Returning true keeps the WebView from loading the link; returning false lets it
				// load the link itself.
				boolean loadedUrl = true;
				
				if(url.startsWith("file:")){
					Log.i("setWebViewClient","Reload url from site "+mFragement.url);
					
					// A file: link starts a fresh load of the fragment's own url, and the WebView
					// is still allowed to follow the link.
					mFragement.load(mFragement.url);
					loadedUrl = false;
				} else{
					
					if(url.contains("_photoGallery") && url.contains("photos://")){
						Log.i("ContentWebFragment","open photo gallery"+url);
						if(PhotoDetailUrl != null && !PhotoDetailUrl.isEmpty() && activity != null){
							Intent intent = new Intent(activity, PhotoSliderActivity.class);
							Log.i("ContentWebFragment","photo gallery"+PhotoDetailUrl);
							intent.putExtra("intent-photo-gallery", PhotoDetailUrl);
							activity.startActivity(intent);
						}
					} 
					else if(url.contains("http://form.allinone.io/") || url.contains("http://www.localpoint.ch/")){
						// Links to these two sites open inside the WebView.
						loadedUrl = false;
					}
					else {
						try {
							Log.i("ContentWebFragment","URI :" + url);
							
							// Any other link is handed to an outside activity. If none can handle
							// it, the page is reloaded; an IllegalStateException, raised when the
							// fragment is detached, is only printed.
							Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							startActivity(browserIntent);
							
						} catch (ActivityNotFoundException ex) {
							reload();
							ex.printStackTrace();
				        } catch (IllegalStateException exp) {
				        	exp.printStackTrace();
				        }
					}
				}
				
				return loadedUrl;
			}
		});
		
		webView.setWebChromeClient(new WebChromeClient() {
			
			public void onProgressChanged(WebView view, int progress) {
			   Log.i("setWebViewClient","onProgressChanged");
			   // Only at 100 percent are the spinner hidden and the WebView shown.
			   if (progress == 100)
			    {
			     progressLoading.setVisibility(View.GONE);
			     ContentWebFragment.this.webView.setVisibility(View.VISIBLE);
			    }
			}

		});
	}
	
	public void reload(){
		load(url);
	}
	
	public void load(final String url){
		Log.d("La liberte :", url);
		
		if(webView != null){
			
			sendStat(url);
			
			if(isOnPlanMode){
				webView.loadUrl(url);
				progressLoading.setVisibility(View.GONE);
				
			} else {
				
				// The download runs on its own thread because network access is not allowed on the
				// UI thread.
				new Thread(){
					public void run() {
						if(checkInternetConnection()){
							try {
								downloadWebPage(url);
							} catch (URISyntaxException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							} catch (IllegalArgumentException e){
								// When the download throws IllegalArgumentException, the WebView
								// loads the url directly instead.
								loadPage(url);
							}
						} else{
							
							loadLocalPage(url);
						}
					};
				}.start();
			}
		}
	}
	
	private void sendStat(String url){
	}
	
	private void loadLocalPage(String url){
		
		if(activity != null){
			Log.i("ContentWebFragment","Load webPage");
			
			// The file name is the url's hash code in decimal, the same name downloadWebPage
			// writes, so a negative hash gives a name starting with a minus sign.
			String fileName = String.valueOf(url.hashCode());
			
			File localWebPage = new File(activity.getCacheDir(),fileName);
			
			// With no cached copy, nothing is loaded and the spinner keeps showing.
			if(localWebPage.exists()){
				loadPage("file://"+localWebPage.getAbsolutePath());
			}
		}
	}
	
	private void downloadWebPage(String url) throws URISyntaxException, IOException{
		if(activity != null){
			try{
				
				String urlhashCode = String.valueOf(url.hashCode());
				String webPage = null;
				
				Log.i("ContentWebFragemnt - downloadWebPage",url);
				
				webPage = IOHelper.downloadString(url);
				
				if(webPage != null){
					
					hasRoyalSlider = webPage.contains("$('#gallery .royalSlider').royalSlider");
					
					//load template
					String template = TemplateManager.getInstance(activity).getTemplate(templateName);
					String finalPage;
					if(template != null){
						// The template's "%@" placeholder receives the downloaded page; without a
						// template the raw page is used.
						finalPage = template.replace("%@", webPage);
					} else {
						finalPage = webPage;
					}
					
					String templateShare = TemplateManager.getInstance(activity).getShareTemplate("newsShareTemplate.html");
					String linkValue = activity.getString(R.string.mail_badDisplay);
					linkValue.replace("__LIEN__", "<a href="+url+"> lien</a>");
					linkValue = activity.getString(R.string.mail_badDisplay) + " : " + url; 
					
					// In the share template, "__LIEN__" becomes the bad-display message followed
					// by the url, and "%@" below becomes the page.
					templateShare = templateShare.replace("__LIEN__", linkValue);
					
					sharedValue.put(url, templateShare.replace("%@", webPage));
					
					// The page is saved and then loaded from the file, so the offline path can
					// reuse the same copy later.
					File page = new File(activity.getCacheDir(),urlhashCode);
					IOHelper.saveString(finalPage, page);
					
					Log.i("WebPAge",finalPage);
					
					loadPage("file://"+page.getAbsolutePath());
				}
			} catch(NullPointerException ex){
				ex.printStackTrace();
			}
		}
	}
	
	private void loadPage(final String url){
		
		if(activity != null){
			// The callers run on the download thread, and WebView methods must be called on the UI
			// thread.
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if(!(templateName.isEmpty())){
						webView.loadUrl(url);
					}
					else {
						webView.loadUrl(url);
					}
				}
			});
		}
	}
	
	/**
	 * Returns true when an active network is connected or connecting; it is always false when no
	 * activity is set.
	 */
	private boolean checkInternetConnection(){
		boolean connected = false;
		if(activity != null){
			final ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
			final NetworkInfo netInfo = cm.getActiveNetworkInfo();
			connected = (netInfo != null) && (netInfo.isConnectedOrConnecting());
		}
		return connected;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// The flag is reset on every touch, so it holds only for touches inside the slider band.
		CustomViewPager.isOnWebView = false;
		
		// touches on the slider area at the top of the page are kept for the web view
		if(hasRoyalSlider){
			
			// For example, with the page scrolled down by 100 pixels, the band shrinks by 100 from
			// the converted 230 value. Returning false lets the WebView handle the touch as usual.
			final float pixel = Utils.GetDipsFromPixel(getActivity(), 230.0F);

			if(event.getY() < (pixel - webView.getScrollY())){
				CustomViewPager.isOnWebView = true;
			}
		}
		
		return false;
	}
}
