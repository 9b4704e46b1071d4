/*
 * Robolectric tests for the update check that NewMainActivity runs at start, driven by
 * server.setVersion, which sets the offered version, its notes, the package name and the package
 * bytes. The tests cover no offer at the current version, an offer whose download fails the
 * package check, and downloads that fail. Each test restores version 1.0 with no package in a
 * finally block, so later tests see no offer.
 */
package com.lorvabex.supermai;

import android.app.Dialog;

import com.lorvabex.supermai.util.FileUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 71: the version check at start, the download and the package check. */
public class UpdateTest extends PromoTestBase {

    @Test
    public void newerVersionIsOfferedDownloadedAndAForeignPackageRefused() {
        logOut();
        Robolectric.buildActivity(NewMainActivity.class).setup();
        // The check announces itself with a toast as soon as the screen is set up.
        assertTrue(ShadowToast.showedToast("检查更新"));
        idleFor(1000);
        // At the default version 1.0 the check ends without showing any dialog.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        // These package bytes are not a valid APK, so the download succeeds but the check after it
        // fails.
        server.setVersion("9.9", "修复若干问题", "supermai_9.9.apk", "not a package".getBytes());
        try {
            Robolectric.buildActivity(NewMainActivity.class).setup();
            idleUntil(() -> dialogText().contains("修复若干问题"));
            Dialog offer = ShadowDialog.getLatestDialog();
            // The offer cannot be dismissed by cancelling.
            assertFalse(shadowOf(offer).isCancelable());
            confirmDialog();
            idleUntil(() -> "更新包校验失败".equals(ShadowToast.getTextOfLatestToast()));
            File dir = new File(FileUtil.SDPATH + "version/");
            assertTrue(dir.isDirectory());
            // A package that fails the check is deleted, which leaves the version directory empty.
            assertEquals(0, dir.list().length);
        } finally {
            server.setVersion("1.0", "", "", null);
        }
    }

    @Test
    public void failedDownloadClosesTheProgressAndSaysSo() {
        logOut();
        try {
            // the package is withdrawn after the offer (the download fails); then an offer names no package
            for (byte[] pkg : new byte[][]{"x".getBytes(), null}) {
                server.setVersion("9.9", "修复若干问题", "supermai_9.9.apk", pkg);
                // The toast log is reset so that the previous round's failure toast cannot satisfy
                // this round's wait.
                ShadowToast.reset();
                Robolectric.buildActivity(NewMainActivity.class).setup();
                idleUntil(() -> dialogText().contains("修复若干问题"));
                // The package is withdrawn after the offer and before confirming, so the download
                // fails in both rounds.
                server.setVersion("9.9", "修复若干问题", "supermai_9.9.apk", null);
                confirmDialog();
                // After confirming, the latest dialog is the download progress, which must be
                // closed again when the download fails.
                Dialog progress = ShadowDialog.getLatestDialog();
                idleUntil(() -> "更新包下载失败".equals(ShadowToast.getTextOfLatestToast()));
                assertFalse(progress.isShowing());
            }
        } finally {
            server.setVersion("1.0", "", "", null);
        }
    }
}
