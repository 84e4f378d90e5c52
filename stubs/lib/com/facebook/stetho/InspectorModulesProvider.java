/*
 * Stand-in for Stetho's InspectorModulesProvider (com.facebook.stetho), which no registry serves:
 * the type enableWebKitInspector takes. Own code.
 */
package com.facebook.stetho;

/**
 * No get method here, unlike Stetho's.
 */
public interface InspectorModulesProvider {
}
