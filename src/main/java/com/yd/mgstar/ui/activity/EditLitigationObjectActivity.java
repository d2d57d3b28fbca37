/*
 * Edits one plaintiff or defendant entry, received in the "editEl" extra together with its
 * "position", and returns both with RESULT_OK. The fields of editEl are changed in place by an
 * options picker and two text-input dialogs, and each change calls setViewText to redraw the
 * labels and values. Whether the party is a person or a company decides the field labels and
 * prompts. Commit asks for confirmation first and then refuses to return while the kind, the name
 * or the number is empty.
 */
package com.yd.mgstar.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.yd.mgstar.R;
import com.yd.mgstar.beans.EvectionNature;
import com.yd.mgstar.beans.EventLitigation;
import com.yd.mgstar.util.AppUtil;
import com.yd.mgstar.util.SelItemUtil;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

//编辑诉讼对象（原告/被告）
@ContentView(R.layout.activity_edit_litigation_object)
public class EditLitigationObjectActivity extends BaseActivity {

	@ViewInject(R.id.titleNameTv)
	private TextView titleNameTv;
	@ViewInject(R.id.litigationObjTv)
	private TextView litigationObjTv;
	@ViewInject(R.id.nameTv)
	private TextView nameTv;
	@ViewInject(R.id.idcardTv)
	private TextView idcardTv;
	@ViewInject(R.id.titleTv2)
	private TextView titleTv2;
	@ViewInject(R.id.titleTv3)
	private TextView titleTv3;
	
	/**
	 * The working copy every dialog writes into; it is only sent back to the caller on a
	 * confirmed, complete commit.
	 */
	private EventLitigation editEl;
	/**
	 * Returned unchanged alongside the edited object.
	 */
	private int position;
	private ArrayList<EvectionNature> ens;
	public final static int REQUEST_CODE_EDIT_LITIGATION_OBJ = 8701;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		editEl = getIntent().getExtras().getParcelable("editEl");
		position = getIntent().getExtras().getInt("position");
		// Type "1" labels the screen as plaintiff; any other value, including null, labels it as
		// defendant.
		if("1".equals(editEl.getType())){
			setTitle("编辑原告信息");
			titleNameTv.setText("原告");
		}else{
			setTitle("编辑被告信息");
			titleNameTv.setText("被告");
		}
		ens = SelItemUtil.getLitigationObjects();
		setViewText();
	}
	
	private void setViewText(){
		// Object kind "1" means a person, with name and ID-card labels; any other value, including
		// an unset one, shows the company name and tax-number labels.
		if("1".equals(editEl.getLitigationObject())){
			litigationObjTv.setText("个人");
			titleTv2.setText("姓名：");
			titleTv3.setText("身份证号：");
		}else{
			litigationObjTv.setText("公司");
			titleTv2.setText("公司名：");
			titleTv3.setText("税号：");
		}
		// Empty fields show the "click to enter" placeholder in place of a blank.
		nameTv.setText(TextUtils.isEmpty(editEl.getName()) ? "点击输入" : editEl.getName());
		idcardTv.setText(TextUtils.isEmpty(editEl.getNumber()) ? "点击输入" : editEl.getNumber());
	}
	
	@Event(R.id.commitTv)
	private void commitTvOnClick(View v){
		AppUtil.showUserDialog(EditLitigationObjectActivity.this, "提示", "确认修改信息吗？", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Validation runs only after the user confirms; an empty field shows a toast and
				// leaves the screen open.
				if(TextUtils.isEmpty(editEl.getLitigationObject()) || TextUtils.isEmpty(editEl.getName()) || TextUtils.isEmpty(editEl.getNumber())){
					toast("请将信息填写完整！");
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("editEl", editEl);
				intent.putExtra("position", position);
				setResult(RESULT_OK,intent);
				animFinish();
			}
		});
	}
	
	@Event(R.id.litigationObjTv)
	private void litigationObjTvOnClick(View v){
		AppUtil.showCommOptionsDialog(this, ens,new OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3, View v) {
				// options1 is the picked index into ens, and the stored value is that option's id,
				// which setViewText then compares with "1".
				editEl.setLitigationObject(ens.get(options1).getId());
				setViewText();
			}
		});
	}
	
	@Event(R.id.nameTv)
	private void nameTvOnClick(View v){
		// The prompt is worded for a person or for a company, depending on the current object
		// kind.
		final String name = "1".equals(editEl.getLitigationObject()) ? "姓名" : "公司名";
		showInputContentDialog("输入" + name,"请输入" + name,editEl.getName() ,InputType.TYPE_CLASS_TEXT, new OnDialogInputListener() {
			@Override
			public boolean onDialogInput(String result) {
				if(TextUtils.isEmpty(result)){
					toast("请输入" + name + "！");
					// Returning false keeps the input dialog open, so an empty entry can be
					// corrected without reopening it.
					return false;
				}
				editEl.setName(result);
				setViewText();
				return true;
			}
		});
	}
	
	@Event(R.id.idcardTv)
	private void idcardTvOnClick(View v){
		final String name = "1".equals(editEl.getLitigationObject()) ? "身份证号" : "税号";
		showInputContentDialog("输入" + name,"请输入" + name,editEl.getNumber() ,InputType.TYPE_CLASS_TEXT, new OnDialogInputListener() {
			@Override
			public boolean onDialogInput(String result) {
				if(TextUtils.isEmpty(result)){
					toast("请输入" + name + "！");
					return false;
				}
				editEl.setNumber(result);
				setViewText();
				return true;
			}
		});
	}
	
	/**
	 * 	Dialog 文本输入对话框
	 */
	private void showInputContentDialog(String title,String hit,String oldMoney,int inputAType,final OnDialogInputListener listener){
		// The dialog pre-fills the existing value, applies the given input type and hands the
		// trimmed text to the listener.
		final Dialog dialog = new Dialog(EditLitigationObjectActivity.this,R.style.UserDialog);
		dialog.setContentView(R.layout.dialog_input_evection_money);
		TextView titleTv = (TextView) dialog.findViewById(R.id.titleTv);
		titleTv.setText(title);
		TextView hitTv = (TextView) dialog.findViewById(R.id.titleTv1);
		hitTv.setText(hit);
		final EditText moneyEt = (EditText) dialog.findViewById(R.id.moneyEt);
		moneyEt.setInputType(inputAType);
		if (!TextUtils.isEmpty(oldMoney)) {
			moneyEt.setText(oldMoney);
			// Places the cursor after the pre-filled text.
			moneyEt.setSelection(oldMoney.length());
		}
		View okTv = dialog.findViewById(R.id.okTv);
		View clearTv = dialog.findViewById(R.id.clearTv);
		okTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener decides whether the dialog closes: it is dismissed only when
				// onDialogInput returns true.
				if(listener.onDialogInput(moneyEt.getText().toString().trim())){
					dialog.dismiss();
				}
			}
		});
		clearTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setCancelable(true);
		// Back closes the dialog, but a tap outside it does not.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	/**
	 * Implementations return true to accept the input and close the dialog, or false to keep it
	 * open.
	 */
	private interface OnDialogInputListener{
		/**
		 *	点击对话框确定按钮，相应输入
		 * @param result 输入内容
		 * @return 继续还是取消
		 */
		boolean onDialogInput(String result);
	}
}
