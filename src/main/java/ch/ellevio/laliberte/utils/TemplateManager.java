package ch.ellevio.laliberte.utils;

import android.content.Context;

import ch.ellevio.laliberte.R;
import ch.ellevio.lib.IOHelper;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Scanner;

/**
 * The HTML templates that article pages are put into. They ship in assets; updateTempate fetches
 * the server's copies, which are used from then on.
 */
public class TemplateManager {

	private static final String[] TEMPLATES = { "newsTemplate.html", "contactTemplate.html", "newsShareTemplate.html" };

	private static TemplateManager instance;
	private final Context context;

	private TemplateManager(Context context) {
		this.context = context;
	}

	public static TemplateManager getInstance(Context context) {
		if (instance == null)
			instance = new TemplateManager(context.getApplicationContext());
		return instance;
	}

	/** Runs off the UI thread: a template that cannot be fetched keeps its current copy. */
	public void updateTempate() {
		for (String name : TEMPLATES) {
			try {
				String template = IOHelper.downloadString(context.getString(R.string.templates_url) + name);
				if (template != null)
					IOHelper.saveString(template, new File(context.getFilesDir(), name));
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		}
	}

	/** The fetched copy of the template, else the one in assets; null when there is neither. */
	public String getTemplate(String name) {
		File fetched = new File(context.getFilesDir(), name);
		if (fetched.exists())
			return IOHelper.openFile(fetched);
		try {
			return new Scanner(context.getAssets().open(name), "UTF-8").useDelimiter("\\A").next();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public String getShareTemplate(String name) {
		return getTemplate(name);
	}
}
