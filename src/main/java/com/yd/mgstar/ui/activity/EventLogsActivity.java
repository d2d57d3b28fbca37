/*
 * Shows a read-only list of event log entries that come in through the launching Intent. The
 * caller supplies the title under KEY_EVENT_NAME and a parcelable ArrayList under KEY_EVENT_LOGS.
 * The result type and loan type are optional ints that default to 0. All of them are passed
 * straight to EventLogsLvAdapter, which renders the rows.
 */
package com.yd.mgstar.ui.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.yd.mgstar.R;
import com.yd.mgstar.beans.EventLog;
import com.yd.mgstar.ui.adapter.EventLogsLvAdapter;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_event_logs)
public class EventLogsActivity extends BaseActivity {

    public static final String KEY_EVENT_NAME = "KEY_EVENT_NAME";
    public static final String KEY_EVENT_LOGS = "KEY_EVENT_LOGS";
    public static final String KEY_EVENT_RESULT_TYPE = "KEY_EVENT_RESULT_TYPE";
    public static final String KEY_LOAN_TYPE = "KEY_LOAN_TYPE";

    private String eventName;

    @ViewInject(R.id.eventLogsLv)
    private ListView eventLogsLv;

    private ArrayList<EventLog> eventLogs;

    private int resultType;

    private int personalLoanType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Precondition: the Intent must carry extras, because getExtras() is dereferenced directly
        // on each of these four reads.
        eventName = getIntent().getExtras().getString(KEY_EVENT_NAME);
        eventLogs = getIntent().getExtras().getParcelableArrayList(KEY_EVENT_LOGS);
        resultType = getIntent().getExtras().getInt(KEY_EVENT_RESULT_TYPE, 0);
        personalLoanType = getIntent().getExtras().getInt(KEY_LOAN_TYPE, 0);

        setTitle(eventName);

        EventLogsLvAdapter elAdapter = new EventLogsLvAdapter(
                EventLogsActivity.this, eventLogs, resultType);
        // The loan type is set on the adapter after construction but before the adapter is
        // attached to the list.
        elAdapter.setPersonalLoanType(personalLoanType);
        eventLogsLv.setAdapter(elAdapter);
    }
}
