/*
 * Shows Flow records as rows, one per record, using the fragment_flow layout. Each row shows the
 * user's phone, name, point value and company. Views are cached in a ViewHolder tag when a row is
 * first inflated and read back when it is recycled. changeData replaces the list and append adds
 * to it, and both notify the list to redraw.
 */
package com.privirel.zfkj.fhbkdyd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privirel.zfkj.fhbkdyd.R;
import com.privirel.zfkj.fhbkdyd.entity.Flow;

import java.util.ArrayList;
import java.util.List;

public class flowAdapter extends BaseAdapter {

	private List<Flow> flow;
	private Context context;
	private LayoutInflater inflater;

	/**
	 * A null argument becomes an empty list, so getCount returns 0 instead of throwing.
	 */
	public void setflowWith(List<Flow> flows) {
		if (flows != null) {
			flow = flows;
		} else {
			flow = new ArrayList<Flow>();
		}
	}

	public flowAdapter(Context context, List<Flow> flows) {
		try {
			this.context = context;
			inflater = LayoutInflater.from(context);
			this.setflowWith(flows);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 刷新列表数据
	 */
	public void changeData(ArrayList<Flow> flows) {
		this.setflowWith(flows);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return flow.size();
	}

	@Override
	public Flow getItem(int position) {
		return flow.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so a row's id changes whenever records are inserted or
		// reordered.
		return position;
	}

	public static final int SCAN_CODE = 1;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder viewHolder;
		if (convertView == null) {
			// Views are inflated with no parent and their text views cached in the tag, so
			// recycled rows skip findViewById.
			convertView = inflater.inflate(R.layout.fragment_flow, null);
			viewHolder = new ViewHolder();

			viewHolder.userId = (TextView) convertView
					.findViewById(R.id.tv_userId);
			viewHolder.userName = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.userPoint = (TextView) convertView
					.findViewById(R.id.tvRule);
			viewHolder.company = (TextView) convertView
					.findViewById(R.id.tv_company);
			
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
			
			// Every field is set on every call because a recycled row still holds the text of its
			// previous record.
			viewHolder.userId.setText(flow.get(position).getUserTel());
			viewHolder.userName.setText(flow.get(position).getUserName());
			viewHolder.userPoint.setText(flow.get(position).getUserPiont());
			viewHolder.company.setText(flow.get(position).getUserCompany());

		return convertView;
	}

	class ViewHolder {
		private TextView userId, userName, userPoint, company;
	}

	/**
	 * Adds to the stored list in place. That list is the one passed to the constructor or
	 * changeData, so the caller's list grows too.
	 */
	public void append(List<Flow> flows) {
		this.flow.addAll(flows);
		notifyDataSetChanged();
	}
}
