package com.talletia.framework;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.annotation.Implements;
import org.robolectric.pluginapi.config.GlobalConfigProvider;
import org.robolectric.shadows.ShadowViewGroup;
import android.widget.TabHost;
import com.talletia.hub.application.ZteApp;
import com.talletia.stubs.server.StandInServer;

public class ZteTestRunner extends RobolectricTestRunner {

    public ZteTestRunner(Class<?> testClass) throws InitializationError {
        // Robolectric 4.18 no longer calls buildGlobalConfig, so the config is bound here.
        super(testClass, defaultInjector().bind(GlobalConfigProvider.class,
                ZteTestRunner::globalConfig).build());
        // The app reads its base-URL settings once, when their classes load, so the stand-in
        // server is running and the settings point at it before any app starts.
        StandInServer.start();
    }

    /**
     * The stand-in server's classes are shared with the sandbox, so tests reach the one server
     * that start() began here.
     */
    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("com.talletia.stubs.server").build();
    }

    private static Config globalConfig() {
        // Robolectric creates the application and calls onCreate itself.
        return new Config.Builder().setApplication(ZteAppStub.class)
                .setShadows(RealTabHost.class, RealTabSpec.class, SyncShadowContentResolver.class).build();
    }

    /**
     * Robolectric's own TabHost shadow keeps tabs in a list of its own and leaves the TabWidget
     * empty; these shadows with no methods let the real TabHost and TabSpec run instead.
     */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /**
     * Overrides getWithIcon to return false, so test setup never takes the icon path.
     */
    public static class ZteAppStub extends ZteApp {

        public ZteAppStub() {
            // isTest is set before onCreate, so startup runs in test mode.
            isTest = true;
        }

        @Override
        protected boolean getWithIcon() {
            return false;
        }

    }

}
