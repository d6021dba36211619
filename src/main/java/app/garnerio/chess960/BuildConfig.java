package app.garnerio.chess960;

public final class BuildConfig {
  public static final String APPLICATION_ID = "com.ch960.game";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "sideload";
  public static final int VERSION_CODE = 68;
  public static final String VERSION_NAME = "1.0.0-rc68";
  public static final boolean DEBUG = Boolean.parseBoolean("true");
}
