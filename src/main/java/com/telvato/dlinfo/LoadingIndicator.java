/*
 * Owns the single dialog shown on MainActivity during a search. Each show method first dismisses
 * whatever is open, so only one dialog is ever up. The progress and OTP methods use the activity
 * saved by show or showMobileDialog, so one of these must run first. The mobile number entered is
 * kept in RecentSearchStore, and the OTP dialog later reads it back from there.
 */
package com.telvato.dlinfo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

/**
 * The dialogs of a search on MainActivity: the progress while a request runs, and the two
 * questions of the OTP flow (the mobile number, then the OTP that was sent to it).
 */
public class LoadingIndicator {

    /**
     * Saved by show and showMobileDialog and reused by every later dialog.
     */
    private MainActivity activity;
    private Dialog dialog;

    public void show(MainActivity activity) {
        this.activity = activity;
        showProgress("Please wait...");
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared so that a second dismiss does nothing.
        dialog = null;
    }

    public void showSendingOtp() {
        showProgress("Sending OTP...");
    }

    public void showVerifyingOtp() {
        showProgress("Verifying OTP...");
    }

    /** Asks for the mobile number, keeps it as the session and has the OTP sent to it. */
    public void showMobileDialog(MainActivity activity) {
        this.activity = activity;
        askNumber("Enter your mobile number", true);
    }

    /** Asks for the OTP and has it checked with the mobile number that it was sent to. */
    public void showOtpDialog() {
        askNumber("Enter the OTP sent to your mobile", false);
    }

    private void showProgress(String message) {
        dismiss();
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(message);
        // Not cancelable, so only code can close it: by dismiss or by the next dialog.
        progressDialog.setCancelable(false);
        progressDialog.show();
        dialog = progressDialog;
    }

    private void askNumber(String title, final boolean mobile) {
        dismiss();
        final EditText input = new EditText(activity);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(input)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // An empty field gives "". The number is passed on unchecked.
                        String number = input.getText().toString();
                        if (mobile) {
                            // Saved before requestOtp, so the OTP step can find the number even
                            // after this dialog is gone.
                            RecentSearchStore.getInstance().setSession(activity, number);
                            activity.requestOtp(number);
                        } else {
                            // The OTP goes first and the stored mobile number second. The number
                            // is null if no session was ever saved.
                            activity.verifyOtp(number, RecentSearchStore.getInstance().getSession(activity));
                        }
                    }
                })
                .show();
    }
}
