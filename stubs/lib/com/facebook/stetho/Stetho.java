/*
 * Stand-in for Stetho (com.facebook.stetho), the debug bridge to desktop developer tools, which no
 * registry serves. Own code, with only the members OasisApp calls: the initializer is built and
 * kept, and no debug bridge is opened.
 */
package com.facebook.stetho;

import android.content.Context;

public final class Stetho {

    private static Initializer sInitializer;

    private Stetho() {
    }

    public static InitializerBuilder newInitializerBuilder(Context context) {
        return new InitializerBuilder(context);
    }

    public static DumperPluginsProvider defaultDumperPluginsProvider(Context context) {
        return new DumperPluginsProvider() {
        };
    }

    /**
     * Only keeps the initializer; the real Stetho.initialize starts the dumpapp and WebKit
     * inspector servers, while this stub opens no debug bridge at all.
     */
    public static void initialize(Initializer initializer) {
        sInitializer = initializer;
    }

    public static final class InitializerBuilder {
        private final Context mContext;
        private DumperPluginsProvider mDumperPlugins;
        private InspectorModulesProvider mInspectorModules;

        private InitializerBuilder(Context context) {
            mContext = context;
        }

        public InitializerBuilder enableDumpapp(DumperPluginsProvider plugins) {
            mDumperPlugins = plugins;
            return this;
        }

        public InitializerBuilder enableWebKitInspector(InspectorModulesProvider modules) {
            mInspectorModules = modules;
            return this;
        }

        public Initializer build() {
            return new Initializer(mContext, mDumperPlugins, mInspectorModules);
        }
    }

    public static final class Initializer {
        final Context context;
        final DumperPluginsProvider dumperPlugins;
        final InspectorModulesProvider inspectorModules;

        Initializer(Context context, DumperPluginsProvider dumperPlugins, InspectorModulesProvider inspectorModules) {
            this.context = context;
            this.dumperPlugins = dumperPlugins;
            this.inspectorModules = inspectorModules;
        }
    }
}
