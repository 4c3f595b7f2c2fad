/*
 * Checks MD5.encrypt and SHA1.encrypt against well-known digests of "abc" and the empty string, in
 * lowercase hex, and that the test application carries the app's package name.
 */
package com.cyvolio.common.encrypt;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;

@RunWith(RobolectricTestRunner.class)
public class DigestTest {

    @Test
    public void md5AndSha1GiveLowerCaseHexOfKnownVectors() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.encrypt("abc"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5.encrypt(""));
        // SHA-1 gives 40 hex characters where MD5 gives 32.
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", SHA1.encrypt("abc"));
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("com.cyvolio.cloud", app.getPackageName());
    }
}
