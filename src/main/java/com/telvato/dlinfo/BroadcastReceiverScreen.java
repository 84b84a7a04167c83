/*
 * Handles incoming SMS broadcasts by decoding each PDU. A message from the configured sender
 * address, or from any sender containing "VAAHAN", has the configured sms1 and sms2 text removed.
 * The rest of the body is passed, with the stored session, to
 * MainActivity.currentInstance.verifyOtp.
 */
package com.telvato.dlinfo;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

public class BroadcastReceiverScreen extends BroadcastReceiver {

    public MainActivity mainActivity;

    /**
     * The system can create a receiver only through a public no-argument constructor.
     */
    public BroadcastReceiverScreen() {
    }

    public BroadcastReceiverScreen(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }


    @SuppressLint("DefaultLocale")
    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        if (action.equals("android.provider.Telephony.SMS_RECEIVED")) {
            System.out.println("Sareap SMS RECEIVED...");

            Bundle bundle = intent.getExtras();        //---get the SMS message passed in---
            SmsMessage[] msgs = null;
            String sender = "";
            if (bundle != null) {
                //---retrieve the SMS message received---
                try {
                    // Each PDU is decoded and checked on its own, so a message split across
                    // several PDUs reaches verifyOtp once per matching part.
                    Object[] pdus = (Object[]) bundle.get("pdus");
                    msgs = new SmsMessage[pdus.length];
                    for (int i = 0; i < msgs.length; i++) {
                        msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                        sender = msgs[i].getOriginatingAddress();
                        String smsBody = msgs[i].getMessageBody();
                        if (sender.equals(AppSettings.getInstance().getSmsAddress()) || sender.contains("VAAHAN")) {
                            System.out.println("SMS Received from " + sender + " SMS: " + smsBody);
                            // Every occurrence is removed, sms1 before sms2. For example, body
                            // "A1234B" with sms1 "A" and sms2 "B" leaves "1234".
                            smsBody = smsBody.replace(AppSettings.getInstance().getSms1(),"");
                            smsBody = smsBody.replace(AppSettings.getInstance().getSms2(),"");
                            MainActivity.currentInstance.verifyOtp(smsBody, RecentSearchStore.getInstance().getSession(context));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
