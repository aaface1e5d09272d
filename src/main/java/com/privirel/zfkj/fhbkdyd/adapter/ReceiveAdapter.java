/*
 * Backs a list of Express orders, reusing row views through a ViewHolder stored in each row's tag.
 * While isFling is true, getView skips binding, and setFling(false) calls notifyDataSetChanged so
 * every visible row is filled again. Orders in state 2 or 3 get their status text and action
 * button from getEmpUpload and getPaystate. The button's label then decides whether a click opens
 * NumActivity or InquireActivity with the order id. Orders in state 1 hide the button.
 */
package com.privirel.zfkj.fhbkdyd.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.privirel.zfkj.fhbkdyd.InquireActivity;
import com.privirel.zfkj.fhbkdyd.NumActivity;
import com.privirel.zfkj.fhbkdyd.R;
import com.privirel.zfkj.fhbkdyd.entity.Express;

import java.util.ArrayList;
import java.util.List;

public class ReceiveAdapter extends BaseAdapter {

	/**
	 * Never null once setExpress has run. The caller's list is stored as given, so append also
	 * grows that list.
	 */
	private List<Express> express;
	private Context context;
	private LayoutInflater inflater;
	private boolean isFling;

	/**
	 * A null list becomes an empty one, so getCount returns 0 instead of throwing.
	 */
	public void setExpress(List<Express> express) {
		if (express != null) {
			this.express = express;
		} else {
			this.express = new ArrayList<Express>();
		}
	}

	public ReceiveAdapter(Context context, List<Express> express) {
		try {
			this.context = context;
			inflater = LayoutInflater.from(context);
			this.setExpress(express);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 刷新列表数据
	 */
	public void changeData(ArrayList<Express> express) {
		this.setExpress(express);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return express.size();
	}

	@Override
	public Express getItem(int position) {
		return express.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are order ids, not positions.
		return getItem(position).getId();
	}

	public static final int SCAN_CODE = 1;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Express express = getItem(position);
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Views are looked up once here and cached in the tag, so recycled rows skip
			// findViewById.
			convertView = inflater.inflate(R.layout.listview_receive_item, null);
			viewHolder.tvSendTime = (TextView) convertView
					.findViewById(R.id.tv_receive_sendtime);
			viewHolder.tvLen = (TextView) convertView
					.findViewById(R.id.tv_receive_len);
			viewHolder.tvNum = (TextView) convertView
					.findViewById(R.id.tv_receive_num);
			viewHolder.tvPay = (TextView) convertView
					.findViewById(R.id.tv_receive_pay);
			viewHolder.tvTel = (TextView) convertView
					.findViewById(R.id.tv_receive_tel);
			viewHolder.tvTishi = (TextView) convertView
					.findViewById(R.id.tv_receive_tishi);
			viewHolder.btnInfo = (Button) convertView
					.findViewById(R.id.btn_receive_info);
			viewHolder.tvState = (TextView) convertView
					.findViewById(R.id.tv_receive_state);
			viewHolder.tvAddress = (TextView) convertView
					.findViewById(R.id.tv_receive_address);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// While flinging nothing is set, so a recycled row keeps its previous order's text until
		// the next rebind.
		if (!isFling) {

			viewHolder.tvLen.setText("距离：" + (int) express.getLen() + "米");
			viewHolder.tvAddress.setText("地址：" + express.getAddress());
			viewHolder.tvPay.setText("本单是" + express.getFangshi() + "支付");
			viewHolder.tvTel.setText("电话：" + express.getTel());
			viewHolder.tvSendTime.setText(express.getTime());

			viewHolder.tvNum.setText("快递单号：" + express.getCusExpnum());

			// The button is reset to visible on every bind because a recycled row may have been
			// hidden for an earlier order.
			viewHolder.btnInfo.setVisibility(View.VISIBLE);
			switch (express.getState()) {
			case 2:
			case 3:
				// 接单，申请单号处理中
				viewHolder.tvTishi.setText("长按可以删除");
				viewHolder.tvState.setText("处理中");
				// With empUpload 2 the label is first set to "输入单号" and then overwritten with
				// "重新输入". Both labels lead to InquireActivity.
				if (express.getEmpUpload() == 0
						|| express.getEmpUpload() == 2) {
					viewHolder.tvTishi.setText("");
					viewHolder.btnInfo.setText("输入单号");
					if (express.getEmpUpload() == 2) {
						viewHolder.btnInfo.setText("重新输入");
					}
				}
				// 申请单号成功
				else if (express.getEmpUpload() == 1) {
					// 网上支付
					if (express.getFangshi().equals("网上")) {
						// Paystate 0 asks for a price. Paystates 1 and 2 hide the button and show
						// the finished or awaiting-payment status.
						if (express.getPaystate() == 0) {
							viewHolder.tvTishi.setText("");
							viewHolder.tvState.setText("正在处理");
							viewHolder.btnInfo.setText("输入价格");

						} else if (express.getPaystate() == 1) {
							viewHolder.tvState.setText("订单完成");
							viewHolder.btnInfo.setVisibility(View.INVISIBLE);
						} else if (express.getPaystate() == 2) {
							viewHolder.tvState.setText("等待付款");
							viewHolder.btnInfo.setVisibility(View.INVISIBLE);
						}
					} else {
						viewHolder.tvState.setText("订单完成");
						viewHolder.btnInfo.setVisibility(View.INVISIBLE);
					}
				}
				// The listener is attached only to visible buttons. It captures the label as it
				// was at bind time, and the click is routed by that text.
				if (viewHolder.btnInfo.getVisibility() == View.VISIBLE) {

					final String btnames = viewHolder.btnInfo.getText().toString()
							.trim();
					viewHolder.btnInfo.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// "输入价格" passes only expID. The other two labels also pass the
							// receiver's phone.
							if (btnames.equals("输入价格")) {
								Intent intent = new Intent(context,
										NumActivity.class);
								intent.putExtra("expID", express.getId());
								context.startActivity(intent);
							} else if (btnames.equals("重新输入")
									|| btnames.equals("输入单号")) {
								Intent intent = new Intent(context,
										InquireActivity.class);
								intent.putExtra("expID", express.getId());
								intent.putExtra("receiverTel",
										express.getReceiverTel());
								context.startActivity(intent);
							}

						}
					});
				}

				break;
			// 可接单
			case 1:
				// Orders in state 1 show only the shared fields and a hint, with the button
				// hidden.
				viewHolder.tvTishi.setText("请点击拨打电话");
				viewHolder.tvState.setText("");
				viewHolder.btnInfo.setVisibility(View.INVISIBLE);
				break;
			default:
				break;
			}

		}
		return convertView;
	}

	class ViewHolder {
		private TextView tvSendTime, tvLen, tvNum, tvPay, tvAddress, tvTel,
				tvTishi, tvState;
		private Button btnInfo;
	}

	/**
	 * Adds to the stored list in place and refreshes. It relies on that list being non-null, which
	 * setExpress guarantees.
	 */
	public void append(List<Express> express) {
		this.express.addAll(express);
		notifyDataSetChanged();
	}

	/**
	 * Notifying makes the list rebind its rows, so turning fling off fills in the rows skipped
	 * during scrolling.
	 */
	public void setFling(boolean isFling) {
		this.isFling = isFling;
		notifyDataSetChanged();
	}
}
