/*
 * Shows the terms page from the app's assets in a web view above two buttons. Each button sets its
 * own result code and finishes the screen.
 */
package ch.ellevio.reporter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * The terms of use, to accept or refuse. The result tells the reporter's checkbox: 101 accepted,
 * 100 refused.
 */
public class ConditionsFragment extends Activity {

	public static final int RESULT_REFUSED = 100;
	public static final int RESULT_ACCEPTED = 101;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		WebView conditions = new WebView(this);
		conditions.loadUrl("file:///android_asset/conditions_android.html");
		// Height 0 with weight 1 gives the web view all the height the buttons leave.
		layout.addView(conditions, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		layout.addView(answer("J'accepte", RESULT_ACCEPTED));
		layout.addView(answer("Je refuse", RESULT_REFUSED));
		setContentView(layout);
	}

	private Button answer(String text, final int result) {
		Button button = new Button(this);
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Leaving with Back sets no code, so the caller gets the default RESULT_CANCELED,
				// which is neither 100 nor 101.
				setResult(result);
				finish();
			}
		});
		return button;
	}
}
