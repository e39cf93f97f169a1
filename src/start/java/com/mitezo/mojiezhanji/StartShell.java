/*
 * Starts either of the two H5 game activities through startShell and prints what it shows: the
 * activity class, the URL its web view last loaded, whether the JS bridge is present, and the text
 * of any open dialog. Neither test asserts anything, so both pass whatever the screen holds.
 */
package com.mitezo.mojiezhanji;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts a game shell under Robolectric against the user-API stand-in and prints what its screen holds:
 * mvn -q test -Dtest=StartShell#shell1 -Dsurefire.failIfNoSpecifiedTests=false (or #shell2).
 */
public class StartShell extends ShellTestSupport {

    @Test
    public void shell1() {
        show(startShell(com.mitezo.mojiezhanji.h5shell.H5GameActivity.class).get());
    }

    @Test
    public void shell2() {
        show(startShell(com.mitezo.mojiezhanji.h5shell2.H5GameActivity.class).get());
    }

    private static void show(Activity shell) {
        WebView webView = webView(shell);
        System.out.println("screen:  " + shell.getClass().getName());
        System.out.println("webview: " + shadowOf(webView).getLastLoadedUrl());
        System.out.println("bridge:  HJh5game " + (bridge(shell) != null ? "attached" : "not attached"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog is printed only if it is still showing. If it has no android.R.id.message view,
        // the dialog object itself is printed instead.
        if (dialog != null && dialog.isShowing()) {
            TextView message = dialog.findViewById(android.R.id.message);
            System.out.println("dialog:  " + (message != null ? message.getText() : dialog));
        }
    }
}
