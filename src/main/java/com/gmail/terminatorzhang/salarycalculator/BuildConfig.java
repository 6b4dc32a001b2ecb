package com.gmail.terminatorzhang.salarycalculator;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
