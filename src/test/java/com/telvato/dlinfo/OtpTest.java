/*
 * Tests the OTP search flow against the server started in "otp" mode. A search opens a dialog
 * asking for the mobile number. Answering it makes the server append the SMS to the outbox file.
 * The code from that SMS is then either typed into the next dialog or delivered as a received-SMS
 * broadcast. Every test begins with searchAndReceiveSms, which returns once the OTP dialog is the
 * latest dialog, so the tests can take that dialog straight from ShadowDialog.
 */
package com.telvato.dlinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OtpTest extends AppTestBase {

    /**
     * The server shows this licence only after a correct OTP: the details open when the right code
     * is given, and nothing opens after a wrong one.
     */
    static final String BEHIND_OTP = "MH1220150067890";
    static final String MOBILE = "9876543210";

    /** Searches in OTP mode, answers the mobile dialog and waits for the OTP dialog; returns the SMS. */
    String searchAndReceiveSms(String number) throws Exception {
        startServer("--mode", "otp");
        search(openSearch(), number);
        AlertDialog mobileDialog = waitForQuestion(null);
        answer(mobileDialog, MOBILE);
        // Passing the mobile dialog makes the wait hold until a different dialog, the OTP one, is
        // showing, rather than returning the mobile dialog that is still latest.
        waitForQuestion(mobileDialog);
        assertEquals(MOBILE, RecentSearchStore.getInstance().getSession(RuntimeEnvironment.getApplication()));
        List<String> outboxLines = Files.readAllLines(outbox.toPath());
        // The last outbox line is the newest message, the one this search caused.
        String sent = outboxLines.get(outboxLines.size() - 1);
        // An outbox line reads "to=<mobile> from=56767 text=<sms>"; 56767 is also the sender that
        // smsWithTheOtpOpensDetails puts in its PDU.
        assertEquals("to=" + MOBILE + " from=56767", sent.substring(0, sent.indexOf(" text=")));
        // The 6 skips the characters of " text=".
        return sent.substring(sent.indexOf(" text=") + 6);
    }

    static AlertDialog waitForQuestion(Dialog previous) throws InterruptedException {
        // ProgressDialog is a subclass of AlertDialog, so it is excluded explicitly, and isShowing
        // skips dialogs that are not on screen.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                && ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void answer(AlertDialog dialog, String text) {
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    static String code(String sms) {
        // Takes the digits of the first "is <digits>." in the SMS, so "Your OTP is 4821." gives
        // "4821"; with no match, group throws IllegalStateException.
        Matcher matcher = Pattern.compile("is (\\d+)\\.").matcher(sms);
        matcher.find();
        return matcher.group(1);
    }

    @Test
    public void typedOtpOpensDetails() throws Exception {
        String sms = searchAndReceiveSms(BEHIND_OTP);
        answer((AlertDialog) ShadowDialog.getLatestDialog(), code(sms));
        assertEquals("DL number: " + BEHIND_OTP, text(follow(SearchDetails.class), R.id.dlno));
    }

    @Test
    public void smsWithTheOtpOpensDetails() throws Exception {
        String sms = searchAndReceiveSms(BEHIND_OTP);
        Intent received = new Intent("android.provider.Telephony.SMS_RECEIVED");
        // The SMS_RECEIVED broadcast carries the raw PDUs under "pdus" and their encoding under
        // "format", as the platform's own delivery does.
        received.putExtra("pdus", new Object[] {deliverPdu("56767", sms)});
        received.putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendBroadcast(received);
        assertEquals("DL number: " + BEHIND_OTP, text(follow(SearchDetails.class), R.id.dlno));
    }

    @Test
    public void wrongOtpChangesNothingAndUnknownLicenceIsNotFound() throws Exception {
        String sms = searchAndReceiveSms(BEHIND_OTP);
        // A leading "1" makes the code one digit longer, so it can never equal the real one.
        answer((AlertDialog) ShadowDialog.getLatestDialog(), "1" + code(sms));
        // Runs about 500 ms of both Robolectric time and real time, so that the server's reply to
        // the wrong code can arrive and be handled before the test asserts that nothing was
        // started.
        for (int i = 0; i < 25; i++) {
            idleFor(20);
            Thread.sleep(20);
        }
        assertNull(nextStarted());
        // Stopped because searchAndReceiveSms starts its own server again.
        stopServer();

        sms = searchAndReceiveSms("XX0000000000000");
        answer((AlertDialog) ShadowDialog.getLatestDialog(), code(sms));
        follow(NoRegistration.class);
    }

    @Test
    public void serverDownWhileVerifyingToastsNetworkError() throws Exception {
        String sms = searchAndReceiveSms(BEHIND_OTP);
        // Stopped only after the SMS arrived, so the mobile step succeeds and only the verify
        // request fails.
        stopServer();
        answer((AlertDialog) ShadowDialog.getLatestDialog(), code(sms));
        waitFor(() -> "Network error, Please try again!".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** An SMS as the phone receives it: a GSM SMS-DELIVER PDU with the text in UCS-2. */
    static byte[] deliverPdu(String from, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00); // no service centre address
        pdu.write(0x04); // SMS-DELIVER, no more messages
        // The address length counts digits, not bytes.
        pdu.write(from.length());
        pdu.write(0x81); // unknown type of number, ISDN
        // Digits are packed two per byte, so an odd count is padded with F.
        String digits = from.length() % 2 == 0 ? from : from + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            // Each pair goes low nibble first, so "56767" becomes "56767F" and is written as 0x65,
            // 0x76, 0xF7.
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        pdu.write(0x00); // protocol identifier
        pdu.write(0x08); // UCS-2
        pdu.write(new byte[] {0x62, 0x21, 0x51, 0x21, 0x43, 0x00, 0x00}, 0, 7); // 2026-12-15 12:34:00
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        // For UCS-2 the length is in bytes, and one SMS holds at most 140 bytes, that is 70 UTF-16
        // units.
        pdu.write(body.length);
        pdu.write(body, 0, body.length);
        return pdu.toByteArray();
    }
}
