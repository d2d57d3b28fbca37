/*
 * Collects one or more plaintiffs or defendants and returns them to the calling screen. The intent
 * extras choose the side ("1" means plaintiff, anything else means defendant) and give a starting
 * index that is used only to number the rows. Each row is an EventLitigation held in
 * litigationObjs. The adapter renders these entries and edits them in place through a picker and
 * input dialogs, refreshing the list after every change. A footer row appends blank entries, and
 * the commit button checks every entry before the whole list is sent back with RESULT_OK.
 */
package com.yd.mgstar.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.yd.mgstar.R;
import com.yd.mgstar.beans.EvectionNature;
import com.yd.mgstar.beans.EventLitigation;
import com.yd.mgstar.ui.adapter.BaseListViewAdapter;
import com.yd.mgstar.ui.adapter.BaseViewHolder;
import com.yd.mgstar.ui.adapter.ResId;
import com.yd.mgstar.util.AppUtil;
import com.yd.mgstar.util.SelItemUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_add_litigation_object)
public class AddLitigationObjectActivity extends BaseActivity {
    /**
     * These request codes let a caller tell the plaintiff and defendant results apart; this class
     * itself does not read them.
     */
    public final static int REQUEST_CODE_ADD_PLAINTIFFS = 8601;//添加原告
    public final static int REQUEST_CODE_ADD_DEFENDANTS = 8602;//添加被告
    @ViewInject(R.id.lv)
    private ListView lv;
    /**
     * These are the subject-type options shown in the picker; the id of the chosen option is
     * stored on the entry.
     */
    private ArrayList<EvectionNature> ens;
    /**
     * This backing list is shared with the adapter. Rows are edited in place, added by the footer
     * and removed by the delete button, and the whole list is returned on commit.
     */
    private ArrayList<EventLitigation> litigationObjs;//诉讼主体
    private LvAdapter lvAdapter;
    private String type;//原告/被告
    private String titleStr;
    /**
     * This is the number of entries the caller already has. It is added to each row's position so
     * the numbering continues; for example, addIndex 2 makes the first row read 原告3.
     */
    private int addIndex;//添加的下标

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras are read without a null check, so the starting intent must carry extras with
        // type and addIndex.
        type = getIntent().getExtras().getString("type");
        addIndex = getIntent().getExtras().getInt("addIndex");
        if ("1".equals(type)) {
            titleStr = "原告";
        } else {
            titleStr = "被告";
        }
        setTitle("添加" + titleStr);
        ens = SelItemUtil.getLitigationObjects();
        litigationObjs = new ArrayList<>();
        // The screen starts with one blank entry so the user has a row to fill straight away.
        litigationObjs.add(getNewEl());

        lvAdapter = new LvAdapter(this, litigationObjs);
        lv.setAdapter(lvAdapter);
        // Clicking the footer appends another blank entry for the current side and redraws the
        // list.
        View footer = View.inflate(this, R.layout.listview_litigation_add_footer, null);
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                litigationObjs.add(getNewEl());
                lvAdapter.notifyDataSetChanged();
            }
        });
        lv.addFooterView(footer);
    }

    /**
     * Creates a blank entry already tagged with this screen's side, so the type never has to be
     * set later.
     */
    private EventLitigation getNewEl() {
        EventLitigation el = new EventLitigation();
        el.setType(type);
        return el;
    }

    @Event(R.id.commitTv)
    private void commitTvOnClick(View v) {
        // Validation and the returned result only happen after the user confirms in this dialog.
        AppUtil.showUserDialog(this, "提示", "确认添加" + titleStr + "吗？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLitigation el;
                // The loop stops at the first entry that lacks a subject type, name or number. The
                // toast numbers rows from 1 within this screen, without addIndex. If every row was
                // deleted, the loop does nothing and an empty list is returned.
                for (int i = 0; i < litigationObjs.size(); i++) {
                    el = litigationObjs.get(i);
                    if (TextUtils.isEmpty(el.getLitigationObject())
                            || TextUtils.isEmpty(el.getName())
                            || TextUtils.isEmpty(el.getNumber())) {
                        toast(titleStr + (i + 1) + "的信息未填写完整！");
                        return;
                    }
                }
                Intent intent = new Intent();
                // The same list the adapter edited is returned under the key els;
                // putParcelableArrayListExtra requires EventLitigation to be Parcelable.
                intent.putParcelableArrayListExtra("els", litigationObjs);
                setResult(RESULT_OK, intent);
                animFinish();
            }
        });
    }

    /**
     * Binds each entry to the row layout given by ResId. Every listener writes straight into the
     * bound entry and then calls notifyDataSetChanged, so the row redraws with its new labels.
     */
    @ResId(R.layout.listview_litigation_obj_add)
    private class LvAdapter extends BaseListViewAdapter<EventLitigation> {
        public LvAdapter(Context mContext, List<EventLitigation> mDatas) {
            super(mContext, mDatas);
        }

        @Override
        public void convert(BaseViewHolder holder, EventLitigation el, int position) {
            //设置数据
            final BaseViewHolder vh = holder;
            TextView titleNameTv = holder.getView(R.id.titleNameTv);
            TextView delTv = holder.getView(R.id.delTv);
            TextView litigationObjTv = holder.getView(R.id.litigationObjTv);
            TextView titleTv2 = holder.getView(R.id.titleTv2);
            TextView nameTv = holder.getView(R.id.nameTv);
            TextView titleTv3 = holder.getView(R.id.titleTv3);
            TextView idcardTv = holder.getView(R.id.idcardTv);

            titleNameTv.setText(titleStr);
            // The row title is the side name followed by addIndex + mPosition + 1.
            titleNameTv.append(String.valueOf(addIndex + vh.mPosition + 1));

            // Subject id "1" labels the row as an individual, with name and ID number. Any other
            // id labels it as a company, with company name and tax number. Empty values show the
            // 点击输入 prompt. When no subject is chosen, the individual labels are shown as defaults.
            if (!TextUtils.isEmpty(el.getLitigationObject())) {
                if ("1".equals(el.getLitigationObject())) {
                    litigationObjTv.setText("个人");
                    titleTv2.setText("姓名：");
                    titleTv3.setText("身份证号：");
                } else {
                    litigationObjTv.setText("公司");
                    titleTv2.setText("公司名：");
                    titleTv3.setText("税号：");
                }
                nameTv.setText(TextUtils.isEmpty(el.getName()) ? "点击输入" : el.getName());
                idcardTv.setText(TextUtils.isEmpty(el.getNumber()) ? "点击输入" : el.getNumber());
            } else {
                litigationObjTv.setText("点击选择");
                titleTv2.setText("姓名：");
                nameTv.setText("点击输入");
                titleTv3.setText("身份证号：");
                idcardTv.setText("点击输入");
            }
            //删除条目
            delTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //弹出对话框确认是否删除
                    AppUtil.showUserDialog(mContext, "提示", "确认要删除该条" + titleStr + "信息吗？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The row is removed by position, so later rows shift up and their
                            // numbers are recalculated on the redraw.
                            litigationObjs.remove(vh.mPosition);
                            notifyDataSetChanged();
                        }
                    });
                }
            });
            //选择诉讼主体
            litigationObjTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtil.showCommOptionsDialog(mContext, ens, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int options2, int options3, View v) {
                            // Only the subject id changes here; a name and number already entered
                            // are kept, and just their labels switch on the redraw.
                            el.setLitigationObject(ens.get(options1).getId());
                            notifyDataSetChanged();
                        }
                    });
                }
            });
            //输入姓名
            nameTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A name can only be entered after a subject type is chosen, because the
                    // prompt wording depends on it; the number field below has the same rule.
                    if (TextUtils.isEmpty(el.getLitigationObject())) {
                        toast("请选择诉讼主体！");
                        return;
                    }
                    final String name = "1".equals(el.getLitigationObject()) ? "姓名" : "公司名";
                    showInputContentDialog("输入" + name, "请输入" + name, el.getName(), InputType.TYPE_CLASS_TEXT, new OnDialogInputListener() {
                        @Override
                        public boolean onDialogInput(String s) {
                            //输入校验，判断是否为空
                            if (TextUtils.isEmpty(s)) {
                                toast("请输入" + name + "！");
                                return false;
                            }
                            el.setName(s);
                            notifyDataSetChanged();
                            //返回true，对话框消失
                            return true;
                        }
                    });
                }
            });
            //输入身份证号/税号
            idcardTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(el.getLitigationObject())) {
                        toast("请选择诉讼主体！");
                        return;
                    }
                    final String name = "1".equals(el.getLitigationObject()) ? "身份证号": "税号";
                    showInputContentDialog("输入" + name, "请输入" + name, el.getNumber(), InputType.TYPE_CLASS_TEXT, new OnDialogInputListener() {
                        @Override
                        public boolean onDialogInput(String s) {
                            //输入校验，判断是否为空
                            if (TextUtils.isEmpty(s)) {
                                toast("请输入" + name + "！");
                                return false;
                            }
                            el.setNumber(s);
                            notifyDataSetChanged();
                            //返回true，对话框消失
                            return true;
                        }
                    });
                }
            });
        }
    }

    /**
     * This is the callback for showInputContentDialog. Returning false keeps the dialog open so
     * the user can correct the input.
     */
    private interface OnDialogInputListener {
        boolean onDialogInput(String s);
    }

    /**
     * 显示输入的dialog
     */
    private void showInputContentDialog(String title, String hint, String str, int inputType, final OnDialogInputListener listener) {
        // The money-input dialog layout is reused for plain text; the title, hint and input type
        // come from the caller.
        final Dialog dialog = new Dialog(this, R.style.UserDialog);
        dialog.setContentView(R.layout.dialog_input_evection_money);
        TextView titleTv = dialog.findViewById(R.id.titleTv);
        titleTv.setText(title);
        TextView titleTv1 = dialog.findViewById(R.id.titleTv1);
        titleTv1.setText(hint);
        final EditText moneyEt = dialog.findViewById(R.id.moneyEt);
        moneyEt.setInputType(inputType);
        // The current value is prefilled and the cursor is placed at its end; for example, a
        // 5-character value gives selection 5.
        if (!TextUtils.isEmpty(str)) {
            moneyEt.setText(str);
            moneyEt.setSelection(str.length());
        }
        View okTv = dialog.findViewById(R.id.okTv);
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed before the listener sees it, so a whitespace-only entry arrives
                // as empty and is rejected.
                if (listener.onDialogInput(moneyEt.getText().toString().trim())) {
                    dialog.dismiss();
                }
            }
        });
        // The clear button closes the dialog without calling the listener, which leaves the entry
        // unchanged.
        View clearTv = dialog.findViewById(R.id.clearTv);
        clearTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The back key closes the dialog, but a touch outside it does not.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
