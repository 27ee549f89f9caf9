/*
 * Holds build-wide switches for the ad-free variant and testing mode, a fixed test device id, and
 * a palette of hex colour strings for the UI.
 */
package in.live.radiofm.remote.helper;

import java.util.ArrayList;
import java.util.List;

public class Constants {

  public static final boolean IS_ADD_FREE_VERSION = false;
  public static final boolean IS_TESTING_MODE = false;
  public static final String TEST_DEVICE_ID = "5ca56fc3-36ab-4a39-9460-7f0687238616";

  /**
   * Builds a new list of 25 "#rrggbb" strings on every call, always in this fixed order. Nothing
   * in this method is random, so any random pick has to be made from the returned list.
   */
  public static List<String> getRandomColor() {
    List<String> colors = new ArrayList<>();
    colors.add("#fab73d");
    colors.add("#012e67");
    colors.add("#c43d16");
    colors.add("#2b6684");
    colors.add("#546ccf");
    colors.add("#80a71a");
    colors.add("#745582");
    colors.add("#9885b2");
    colors.add("#007f85");
    colors.add("#cd9562");
    colors.add("#d1466c");
    colors.add("#5cc2b7");
    colors.add("#e68d61");
    colors.add("#c33124");
    colors.add("#2a4a8b");
    colors.add("#db5000");
    colors.add("#6e6d7c");
    colors.add("#6f4947");
    colors.add("#b1d5fa");
    colors.add("#887d8a");
    colors.add("#775fab");
    colors.add("#92785d");
    colors.add("#c2ae7c");
    colors.add("#1a1a1d");
    colors.add("#d28e5f");
    return colors;
  }
}
