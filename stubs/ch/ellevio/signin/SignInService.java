package ch.ellevio.signin;

/**
 * Stand-in for the subscribers' sign-in service, which is not rebuilt here: it refuses every
 * sign-in, so subscribers' articles stay closed.
 */
public class SignInService {

	public static boolean signIn(String login, String password) {
		return false;
	}
}
