/*
 * Binds each UserOrder to a recycled row showing the order id, status, total with a currency
 * suffix, and creation time. The detail button carries the order object in its tag, so a click
 * handler can open that order without looking up an index. Holders in view tags skip repeated
 * child lookups.
 */
package com.velvatec.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.velvatec.app.R;
import com.velvatec.app.bean.th.UserOrder;

import java.util.List;

/**
 * 用户订单列表适配器
 */
public class ListViewUserOrdersAdapter extends BaseAdapter {

  /**
   * Kept by reference, so getCount and getView see the caller's list as it is now.
   */
  private List<UserOrder> listItems;

  private LayoutInflater listContainer;

  private int itemViewResource;

  static class ListItemView {
    public TextView num;
    public TextView status;
    public TextView total;
    public TextView time;
    public Button seeDetail;
  }

  public ListViewUserOrdersAdapter(Context context, List<UserOrder> data, int resource) {
    this.listContainer = LayoutInflater.from(context);
    itemViewResource = resource;
    listItems = data;
  }

  public int getCount() {
    return listItems.size();
  }

  public Object getItem(int arg0) {
    return null;
  }

  public long getItemId(int arg0) {
    return 0;
  }

  public View getView(int position, View convertView, ViewGroup parent) {
    ListItemView listItemView = null;

    // Only a new row is inflated and searched; a recycled one brings back its holder through
    // getTag.
    if (convertView == null) {
      convertView = listContainer.inflate(itemViewResource, null);

      listItemView = new ListItemView();
      listItemView.num = (TextView) convertView.findViewById(R.id.userorders_item_num);
      listItemView.status = (TextView) convertView.findViewById(R.id.userorders_item_status);
      listItemView.total = (TextView) convertView.findViewById(R.id.userorders_item_total);
      listItemView.time = (TextView) convertView.findViewById(R.id.userorders_item_time);
      listItemView.seeDetail = (Button) convertView.findViewById(R.id.userorders_see_detail);

      convertView.setTag(listItemView);
    } else {
      listItemView = (ListItemView) convertView.getTag();
    }
    UserOrder order = listItems.get(position);
    // Status and time are shown as sent; only the number gets a fixed prefix and the total a fixed
    // suffix.
    listItemView.num.setText("订单号：" + order.getId());
    listItemView.status.setText(order.getStatus());
    listItemView.total.setText(order.getTotal() + "元");
    listItemView.time.setText(order.getCreate_time());
    // 订单放在按钮上, 列表的点击事件从这里取回
    listItemView.seeDetail.setTag(order);

    return convertView;
  }
}
