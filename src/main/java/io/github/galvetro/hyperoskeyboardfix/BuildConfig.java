package io.github.galvetro.hyperoskeyboardfix;

public final class BuildConfig {
  public static final String APPLICATION_ID = "io.github.sampledev.hyperoskeyboardfix";

  public static final String BUILD_TYPE = "release";

  public static final String CONFIG_PROVIDER_AUTHORITY = "io.github.sampledev.hyperoskeyboardfix.config";

  public static final boolean DEBUG = false;

  public static final int VERSION_CODE = 24;

  public static final String VERSION_NAME = "1.6.0";
}
