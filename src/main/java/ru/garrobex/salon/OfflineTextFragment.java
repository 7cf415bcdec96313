/*
 * Shows the offline layout and checks connectivity. The check runs on a background task, but
 * startpage blocks until that task returns its result. If the check succeeds, control passes to
 * MainActivity.startpage(). If it fails, a dialog that cannot be cancelled appears, and its OK
 * button runs the check again, so the prompt repeats until the test URL answers.
 */
package ru.garrobex.salon;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutionException;

public class OfflineTextFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_offline_text, container, false);

        // The check runs before the view is returned, so the result is known before the layout is
        // attached.
        startpage();

        return rootView;
    }



    private void startpage() {
        final Activity main = getActivity();
        CheckTask checkTask = new CheckTask();
        checkTask.execute();
        try {
            // Waits for the connectivity check to finish
            if (checkTask.get()) {
                ((MainActivity) getActivity()).startpage();
            } else {
                Context contextThemeWrapper = new ContextThemeWrapper(main, R.style.dialog);
                AlertDialog alertDialog = new AlertDialog.Builder(contextThemeWrapper).create();
                alertDialog.setTitle(R.string.check_internet);
                alertDialog.setMessage(getString(R.string.check_internetMessage));
                // The back key cannot dismiss this dialog, so OK is the only way out of it.
                alertDialog.setCancelable(false);
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                // Each press of OK starts a new check, and a new dialog appears if
                                // the device is still offline.
                                startpage();
                            }
                        });
                alertDialog.show();
            }
        } catch (InterruptedException | ExecutionException ignored) {}
    }

    // Checks whether the test URL answers with HTTP 200
    private class CheckTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {

            Boolean online;
            try {
                URL url = new URL(MainActivity.testUrlResponse);
                HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
                urlc.setRequestProperty("Connection", "close");
                // Both limits are 1000 ms, so an unreachable host gives false after about a second
                // instead of hanging.
                urlc.setConnectTimeout(1000);
                urlc.setReadTimeout(1000);
                urlc.connect();
                // Any status other than 200, such as a 302 redirect or a 500, counts as offline.
                online = urlc.getResponseCode() == HttpURLConnection.HTTP_OK;
                urlc.disconnect();
            } catch (IOException e) {
                // Timeouts, refused connections and a malformed URL, which is also an IOException,
                // all report offline.
                online = false;
            }
            return online;
        }
    }
}
