package com.daldaza;

/**
 * Test helper: the app's BaseApplication with no services, for tests of the com.daldaza clients
 * that read BaseApplication.getInstance() (its network check, data cache and preferences).
 */
public class TestBaseApp extends BaseApplication {

    @Override
    public void setSessionActive(boolean active) {
    }

    @Override
    public void setForeground(boolean yes) {
    }

    @Override
    public void prepareServices() {
    }
}
