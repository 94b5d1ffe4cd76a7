/*
 * Checks that LaunchActivity finishes and starts LoginActivity when no session is stored, or
 * MainActivity when one is.
 */
package com.obvolio.company.project;

import static org.junit.Assert.assertTrue;

import com.blankj.utilcode.util.SPUtils;
import com.obvolio.company.project.ui.login.LoginActivity;
import com.obvolio.company.project.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A1: the launch screen routes by the saved login and closes itself. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void withoutLoginOpensLogin() throws Exception {
        // SPUtils keeps its preferences across tests, so a session left by another test would send
        // this launch to the main screen.
        SPUtils.getInstance().clear();
        assertTrue(Harness.launch().isFinishing());
        assertTrue(Harness.next() instanceof LoginActivity);
    }

    @Test
    public void storedLoginOpensMain() throws Exception {
        Harness.login("13800000001");
        assertTrue(Harness.launch().isFinishing());
        assertTrue(Harness.next() instanceof MainActivity);
    }
}
