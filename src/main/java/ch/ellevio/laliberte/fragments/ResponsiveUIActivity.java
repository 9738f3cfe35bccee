package ch.ellevio.laliberte.fragments;

import ch.ellevio.laliberte.menu.FragmentChangeActivity;

/** The main screen under the name the menu also accepts; it switches content the same way. */
public class ResponsiveUIActivity extends FragmentChangeActivity {
}
