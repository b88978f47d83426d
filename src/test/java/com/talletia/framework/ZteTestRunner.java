package com.talletia.framework;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import com.talletia.hub.application.ZteApp;

public class ZteTestRunner extends RobolectricTestRunner {

    public ZteTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Config buildGlobalConfig() {
        // Robolectric creates the application and calls onCreate itself.
        return new Config.Builder().setApplication(ZteAppStub.class).build();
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
