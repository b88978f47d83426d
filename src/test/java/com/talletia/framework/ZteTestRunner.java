package com.talletia.framework;

import android.app.Application;

import com.xtremelabs.robolectric.RobolectricTestRunner;
import com.talletia.hub.application.ZteApp;

public class ZteTestRunner extends RobolectricTestRunner {

    public ZteTestRunner(Class<?> testClass) {
        // Project files are looked up relative to the working directory "./".
        super(testClass, "./");
    }

    @Override
    protected Application createApplication() {
        ZteApp app = new ZteAppStub();
        // isTest is set before onCreate, so startup runs in test mode.
        app.isTest = true;
        app.onCreate();
        return app;
    }

    /**
     * Overrides getWithIcon to return false, so test setup never takes the icon path.
     */
    class ZteAppStub extends ZteApp {

        @Override
        protected boolean getWithIcon() {
            return false;
        }

    }

}
