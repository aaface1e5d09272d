/*
 * Backs a list of Express orders for display only. Each row shows the address, payment method,
 * distance and time, plus a fixed line in place of the phone number. Row views are inflated once
 * and their child views are cached in a ViewHolder tag for reuse. changeData swaps in a new list
 * and redraws.
 */
package com.privirel.zfkj.fhbkdyd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privirel.zfkj.fhbkdyd.R;
import com.privirel.zfkj.fhbkdyd.entity.Express;

import java.util.ArrayList;
import java.util.List;

public class SendAdapter extends BaseAdapter{
	/**
	 * Never null: both the constructor and setExpress turn null into an empty list.
	 */
	private List<Express> expresses;
	private Context context;
	private LayoutInflater inflater;
	private boolean isFling;

	public SendAdapter(Context context, List<Express> expresses) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		if (expresses != null) {
			this.expresses = expresses;
		} else {
			this.expresses = new ArrayList<Express>();
		}
	}

	@Override
	public int getCount() {

		return expresses.size();
	}

	@Override
	public Express getItem(int position) {
		return expresses.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids come from the order's id, not its position.
		return getItem(position).getId();
	}

	public void setFling(boolean isFling) {
		this.isFling = isFling;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView：潜在的复用对象
		final Express express = getItem(position);

		ViewHolder vh;
		// On a fresh row, the inflated layout's text views are looked up once and cached in the
		// tag. Recycled rows read them back from the tag.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.listview_flow_item,
					null);
			vh.tvplace = (TextView) convertView
					.findViewById(R.id.tv_send_address);
			vh.tvDingdan = (TextView) convertView
					.findViewById(R.id.tv_send_dingdan);
			vh.tvLen = (TextView) convertView.findViewById(R.id.tv_send_lengh);
			vh.tvTel = (TextView) convertView.findViewById(R.id.tv_send_tel);
			vh.tvTime = (TextView) convertView.findViewById(R.id.tv_send_time);
			vh.tvTishi = (TextView) convertView
					.findViewById(R.id.tv_send_tishi);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		vh.tvplace.setText("地址：" + express.getAddress());
		vh.tvDingdan.setText("本单为" + express.getFangshi() + "支付");
		// If getLen returns a floating value, the cast drops the fraction: 123.9 shows as "123米".
		vh.tvLen.setText("距离：" + (int) express.getLen() + "米");
		// Every row shows the same fixed text rather than the order's phone number.
		vh.tvTel.setText("电话：接单成功后显示电话号码。");
		vh.tvTime.setText(express.getTime());

		return convertView;
	}

	public void changeData(ArrayList<Express> express) {
		// Replacing the list and notifying makes the list view ask getCount and getView again with
		// the new data.
		try {
			this.setExpress(express);
			notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setExpress(List<Express> express) {
		// Storing an empty list for null keeps getCount and getItem from throwing.
		if (express != null) {
			this.expresses = express;
		} else {
			this.expresses = new ArrayList<Express>();
		}
	}

	class ViewHolder {
		private TextView tvTime, tvLen, tvDingdan, tvplace, tvTel, tvTishi;
	}

}
