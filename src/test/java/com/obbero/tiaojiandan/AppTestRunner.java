package com.obbero.tiaojiandan;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import stubserver.StubServers;

/**
 * Runs a test with the app under Robolectric against the stub servers: both start once per test run on free
 * loopback ports, and the app's server setting points at them before MainApplication starts.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public static final StubServers SERVERS;

    static {
        try {
            SERVERS = StubServers.start(0, 0);
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
        System.setProperty("server", "127.0.0.1:" + SERVERS.getHttpPort() + ":" + SERVERS.getSocketPort());
    }

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // The servers are shared with the tests, so their classes stay outside the sandbox, and so does this class:
        // a test's AppTestRunner.SERVERS is then the pair started here, not a second pair.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubserver")
                .doNotAcquireClass(AppTestRunner.class.getName())
                .build();
    }
}
