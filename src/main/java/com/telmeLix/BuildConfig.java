package com.telmeLix;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.Examplesoft.Funny.Pics.Face.Swap.App";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "comExamplesoftFunnyPicsFaceSwapApp";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
