package com.ralradex.chennai_searchoffline;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
