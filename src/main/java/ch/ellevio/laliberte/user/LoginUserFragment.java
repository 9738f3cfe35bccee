package ch.ellevio.laliberte.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import ch.ellevio.laliberte.R;
import ch.ellevio.signin.SignInService;

/**
 * Subscriber sign-in ("Accès abonné"), also shown in place of a subscribers' article to a reader
 * who has not signed in.
 */
public class LoginUserFragment extends Fragment {

	/** True once the reader has signed in as a subscriber. */
	public static boolean isLogged = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_login, container, false);
		final EditText login = (EditText) view.findViewById(R.id.login);
		final EditText password = (EditText) view.findViewById(R.id.password);
		final TextView message = (TextView) view.findViewById(R.id.message);
		view.findViewById(R.id.connect).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isLogged = SignInService.signIn(login.getText().toString(), password.getText().toString());
				message.setText(isLogged ? R.string.login_accepted : R.string.login_refused);
			}
		});
		return view;
	}
}
