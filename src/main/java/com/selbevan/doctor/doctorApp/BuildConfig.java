package com.selbevan.doctor.doctorApp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.selbevan.hcp.connect";
  public static final String BUILD_TYPE = "production";
  public static final String FLAVOR = "hcpconnect";
  public static final int VERSION_CODE = 10;
  public static final String VERSION_NAME = "1.17";
  public static final String BASE_URL = "https://api.healthapp.example/";
  public static final String SOCKET_URL = "http://heartbeat.healthapp.example?userid=";
  public static final String REMS_URL = "https://saml.healthapp.example/login?provider=PARTNER";
  public static final boolean IS_PRODUCTION = true;
  public static final boolean LOG = false;
}
