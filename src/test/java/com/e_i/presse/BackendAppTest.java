/*
 * Subclasses get the shared backend started once per class, before any test builds the
 * application, and Picasso's static instance cleared after every test.
 */
package com.e_i.presse;

import org.junit.After;
import org.junit.BeforeClass;

/**
 * A Robolectric test of the app against the backend stand-in: the stand-in starts before the application is created,
 * and Picasso's singleton is reset after each test (see {@link TestUtils#resetPicasso()}).
 */
public abstract class BackendAppTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @After
    public void resetPicasso() throws ReflectiveOperationException {
        TestUtils.resetPicasso();
    }
}
