/*
 * Holds the generated resource id of the app_config XML file.
 */
package config;

import com.cocos.game.R;

public class ResourceIds {
    public static final int appConfig = R.xml.app_config;
}
