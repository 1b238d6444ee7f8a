package com.lorverio.paradainteligente;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
