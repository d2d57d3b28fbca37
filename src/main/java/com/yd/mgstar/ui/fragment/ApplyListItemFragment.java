/*
 * Shows a list of apply items and, on a tap, opens the matching detail activity for that item
 * through the host BaseActivity with request code 2018. Data arrives through setApplyItems, which
 * refills the one list the inner adapter was built on, and through setStatus, whose value is read
 * at tap time and forwarded to the screens for groups 1 to 5. The tap handler chooses the activity
 * from the item's group and, for group 31, from its eventID. The inner adapter draws each row with
 * an alternating background, a red point marker, the formatted date and the type in blue followed
 * by the status name.
 */
package com.yd.mgstar.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.yd.mgstar.R;
import com.yd.mgstar.beans.ApplyItem;
import com.yd.mgstar.ui.activity.BaseActivity;
import com.yd.mgstar.ui.activity.ChapterApplyCheckingActivity;
import com.yd.mgstar.ui.activity.CityInsideTrafficCheckActivity;
import com.yd.mgstar.ui.activity.CommonEventApplyInfoActivity;
import com.yd.mgstar.ui.activity.CommonEventExpenseInfoActivity;
import com.yd.mgstar.ui.activity.CommonEventReimInfoActivity;
import com.yd.mgstar.ui.activity.EvectionApplyInfoActivity;
import com.yd.mgstar.ui.activity.EvectionReimbursementApprovalActivity;
import com.yd.mgstar.ui.activity.PersonalLoanApplyCheckingActivity;
import com.yd.mgstar.ui.adapter.BaseListViewAdapter;
import com.yd.mgstar.ui.adapter.BaseViewHolder;
import com.yd.mgstar.ui.adapter.ResId;
import com.yd.mgstar.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_apply_list_item)
public class ApplyListItemFragment extends Fragment {
    @ViewInject(R.id.lv)
    private ListView lv;

    /**
     * Built once in onCreate over applyItems and holds that very list object, which is why
     * setApplyItems edits the list in place instead of assigning a new one.
     */
    private LvAdapter lvAdapter;
    private ArrayList<ApplyItem> applyItems;
    /**
     * Stays null until setStatus is called; it is read when a row is tapped, so the value set last
     * before the tap is the one forwarded.
     */
    private String status;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here rather than at the field, so setApplyItems must not run before onCreate or
        // it would reach a null list.
        applyItems = new ArrayList<>();
        lvAdapter = new LvAdapter(applyItems);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The listener reads applyItems.get(position) when tapped, so it works on the current
        // contents, and position indexes the same list the adapter shows.
        lv.setAdapter(lvAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picks the detail screen by the item's group string; a group matching none of the
                // cases starts nothing. Each branch casts the host to BaseActivity, so the
                // fragment must sit in one.
                switch (applyItems.get(position).getGroup()) {
                    case "1":
                        Intent intent;
                        intent=new Intent(getActivity(),EvectionApplyInfoActivity.class);
                        // Only this group passes the whole item, cast to Parcelable; the other
                        // groups pass just its ID.
                        intent.putExtra("ApplyItem",(Parcelable) applyItems.get(position));
                        intent.putExtra("status",status);
                        ((BaseActivity)getActivity()).animStartActivityForResult(intent,2018);
                        break;
                    case "2":
                        intent=new Intent(getActivity(),EvectionReimbursementApprovalActivity.class);
                        intent.putExtra("ID",applyItems.get(position).getID());
                        intent.putExtra("status",status);
                        ((BaseActivity)getActivity()).animStartActivityForResult(intent,2018);
                        break;
                    case "3":
                        //章管理
                        intent=new Intent(getActivity(),ChapterApplyCheckingActivity.class);
                        intent.putExtra("ID",applyItems.get(position).getID());
                        intent.putExtra("status",status);
                        ((BaseActivity)getActivity()).animStartActivityForResult(intent,2018);
                        break;
                    case "4":
                        //个人借款
                        intent=new Intent(getActivity(),PersonalLoanApplyCheckingActivity.class);
                        intent.putExtra("ID",applyItems.get(position).getID());
                        intent.putExtra("status",status);
                        ((BaseActivity)getActivity()).animStartActivityForResult(intent,2018);
                        break;
                    case "5":
                        // 市内交通
                        intent=new Intent(getActivity(),CityInsideTrafficCheckActivity.class);
                        intent.putExtra("ID",applyItems.get(position).getID());
                        intent.putExtra("status",status);
                        ((BaseActivity)getActivity()).animStartActivityForResult(intent,2018);
                        break;
                    case "30":
                        //事项申请;
                        intent=new Intent(getActivity(),CommonEventApplyInfoActivity.class);
                        // Groups 30 and 31 do not forward status itself: only when status is "1"
                        // do they add KEY_TYPE_FLAG 875, otherwise that extra is absent, and the
                        // group and type are always sent with the ID.
                        if("1".equals(status)){
                            //审批
                            intent.putExtra("KEY_TYPE_FLAG",875);
                        }
                        intent.putExtra("KEY_EVENT_ID",applyItems.get(position).getID());
                        intent.putExtra("KEY_GROUP",applyItems.get(position).getGroup());
                        intent.putExtra("KEY_EVENT_NAME",applyItems.get(position).getType());
                        ((BaseActivity)getActivity()).animStartActivityForResult(intent,2018);
                        break;
                    case "31":
                        // Group 31 splits on eventID: exactly "0" opens the expense screen, while
                        // anything else, null included, opens the reimbursement screen, since
                        // "0".equals(null) is false.
                        if("0".equals(applyItems.get(position).getEventID())){
                            //费用申请
                            intent=new Intent(getActivity(),CommonEventExpenseInfoActivity.class);
                            if("1".equals(status)){
                                //审批
                                intent.putExtra("KEY_TYPE_FLAG",875);
                            }
                            intent.putExtra("KEY_EVENT_ID",applyItems.get(position).getID());
                            intent.putExtra("KEY_GROUP",applyItems.get(position).getGroup());
                            intent.putExtra("KEY_EVENT_NAME",applyItems.get(position).getType());
                            ((BaseActivity)getActivity()).animStartActivityForResult(intent,2018);
                        }else{
                            //事项报销
                            intent=new Intent(getActivity(),CommonEventReimInfoActivity.class);
                            if("1".equals(status)){
                                //审批
                                intent.putExtra("KEY_TYPE_FLAG",875);
                            }
                            intent.putExtra("KEY_EVENT_ID",applyItems.get(position).getID());
                            intent.putExtra("KEY_GROUP",applyItems.get(position).getGroup());
                            intent.putExtra("KEY_EVENT_NAME",applyItems.get(position).getType());
                            ((BaseActivity)getActivity()).animStartActivityForResult(intent,2018);
                        }


                        break;
                }

            }
        });
    }

    /**
     * Copies the given items into the existing list and tells the adapter to redraw; a null
     * argument just empties the list. Example: passing a three-item list after a five-item one
     * leaves exactly those three rows.
     */
    public void setApplyItems(ArrayList<ApplyItem> applyItems) {
        this.applyItems.clear();
        if (applyItems != null) this.applyItems.addAll(applyItems);
        lvAdapter.notifyDataSetChanged();
    }

    /**
     * Only stores the value; nothing is redrawn, it is picked up on the next tap.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    @ResId(R.layout.listview_evection_apply_item)
    private class LvAdapter extends BaseListViewAdapter<ApplyItem> {
        /**
         * Resolved once when the adapter is built in onCreate, which needs getActivity() to be
         * non-null, that is, the fragment already attached.
         */
        private int text_blue_1 = ContextCompat.getColor(ApplyListItemFragment.this.getActivity(), R.color.text_blue_1);

        public LvAdapter(List<ApplyItem> mData) {
            super(ApplyListItemFragment.this.getActivity(), mData);
        }

        @Override
        public void convert(BaseViewHolder holder, ApplyItem applyItem, int position) {
            View rootView = (View) holder.getView(R.id.rootView);
            ImageView redPointIv = (ImageView) holder.getView(R.id.redPointIv);
            TextView dateTv = (TextView) holder.getView(R.id.dateTv);
            TextView contentTv = (TextView) holder.getView(R.id.contentTv);
            // Rows alternate by holder.mPosition: even positions get white and odd ones gray, e.g.
            // 0 white, 1 gray, 2 white. Both branches set a value so a reused view never keeps the
            // previous row's background.
            if (holder.mPosition % 2 == 0)
                rootView.setBackgroundResource(R.color.bg_white);
            else
                rootView.setBackgroundResource(R.color.bg_gray_5);
            // The red point shows only when isRead equals "2"; INVISIBLE rather than GONE keeps
            // its space so the text does not shift between rows.
            if ("2".equals(applyItem.getIsRead()))
                redPointIv.setVisibility(View.VISIBLE);
            else
                redPointIv.setVisibility(View.INVISIBLE);
            // AddTime is handed to AppUtil together with the pattern yyyy/MM/dd.
            dateTv.setText(AppUtil.getUnixTimeToString(applyItem.getAddTime(), "yyyy/MM/dd"));
            // setText replaces the previous row's content before the appends build the line: fixed
            // prefix, then the type coloured text_blue_1, then a separator and the status name.
            contentTv.setText("提交的  ");
            SpannableStringBuilder ssb = new SpannableStringBuilder(applyItem.getType());
            // The span covers the whole type text, from 0 to its length; EXCLUSIVE_EXCLUSIVE keeps
            // the text appended after it in contentTv uncoloured.
            ssb.setSpan(new ForegroundColorSpan(text_blue_1), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentTv.append(ssb);
            contentTv.append("，");
            contentTv.append(applyItem.getStatusName());

        }
    }

}
