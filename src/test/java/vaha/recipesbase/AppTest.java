package vaha.recipesbase;

import org.junit.After;

/** Base of the app's tests: each test ends its "process" (see Host.endProcess). */
public abstract class AppTest {
    @After
    public void endProcess() throws Exception {
        Host.endProcess();
    }
}
