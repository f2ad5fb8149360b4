// Stand-in for the host program's settings: the folders the plug-ins read and write in.
package bio301.goutil.gobu;

public class GlobalSetting {
  public static String currentDir = System.getProperty("user.dir");
  public static String userDir = "";
  public static String manualDir = "manual";
  public static String pluginDir = "plugins";
}
