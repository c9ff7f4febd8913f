package com.example.enafcalendar;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String APPLICATION_ID = "org.example.enaf";
    public static final String BUILD_TYPE = "debug";
    public static final String VERSION_NAME = "0.3.21";
    public static final int VERSION_CODE = 321;
}
