/*
 * Fills each field of the details screen from MainActivity's static result fields. Because those
 * fields are static, it shows whatever the last readDetails left there, and shows nothing new if a
 * search failed.
 */
package com.telvato.dlinfo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * Shows the licence of the last successful search, from MainActivity's result fields.
 */
public class SearchDetails extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_details);

        showField(R.id.dlno, R.string.result_dlno, MainActivity.dlNo);
        showField(R.id.status, R.string.result_status, MainActivity.status);
        showField(R.id.dateofissue, R.string.result_dateofissue, MainActivity.dateOfIssue);
        showField(R.id.transactat, R.string.result_transactat, MainActivity.transactAt);
        showField(R.id.nontransport, R.string.result_nontransport, MainActivity.nonTransportFromTo);
        showField(R.id.transport, R.string.result_transport, MainActivity.transportFromTo);
        showField(R.id.hill, R.string.result_hill, MainActivity.hillFromTo);
        showField(R.id.covtd1, R.string.result_covtd1, MainActivity.covtd1Range);
        showField(R.id.covtd2, R.string.result_covtd2, MainActivity.covtd2Range);
    }

    /**
     * Passes the value as the format argument of the label string.
     */
    private void showField(int viewId, int labelId, String value) {
        ((TextView) findViewById(viewId)).setText(getString(labelId, value));
    }
}
