package no.galdeto.basicasigns;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "galdeto.asign.un";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "un_asign";
  public static final int VERSION_CODE = 28;
  public static final String VERSION_NAME = "2.1.0";
}
