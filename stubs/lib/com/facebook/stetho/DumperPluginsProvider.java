/*
 * Stand-in for Stetho's DumperPluginsProvider (com.facebook.stetho), which no registry serves: the
 * type Stetho.defaultDumperPluginsProvider returns and enableDumpapp takes. Own code.
 */
package com.facebook.stetho;

/**
 * No get method here, unlike Stetho's.
 */
public interface DumperPluginsProvider {
}
