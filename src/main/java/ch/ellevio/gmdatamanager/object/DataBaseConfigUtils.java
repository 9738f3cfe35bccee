/*
 * Run as a standalone program, it has ORMLite write its table configuration to ormlite_config.txt.
 */
package ch.ellevio.gmdatamanager.object;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

public class DataBaseConfigUtils extends OrmLiteConfigUtil {

    public static void main(String[] args) throws Exception {
    	writeConfigFile("ormlite_config.txt");
    }
}
