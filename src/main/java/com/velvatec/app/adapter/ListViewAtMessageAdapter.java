/*
 * Shows a list of AtMessages.AtMessage entries, one text line per row, in rows inflated from a
 * layout chosen by the caller. A ListItemView holder kept in the row tag lets recycled rows skip
 * the view lookup. Each message is attached to its text view's tag on every bind, so the tag
 * follows the message the row currently shows.
 */
package com.velvatec.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvatec.app.R;
import com.velvatec.app.bean.th.AtMessages;

import java.util.List;

/**
 * @消息列表内容适配器
 */
public class ListViewAtMessageAdapter extends BaseAdapter {

  private Context context;

  private List<AtMessages.AtMessage> listItems;

  private LayoutInflater listContainer;

  private int itemViewResource;

  static class ListItemView {
    public TextView info;
  }

  public ListViewAtMessageAdapter(Context context, List<AtMessages.AtMessage> data, int resource) {
    this.context = context;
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

    if (convertView == null) {
      convertView = listContainer.inflate(itemViewResource, null);

      listItemView = new ListItemView();
      listItemView.info =
          (TextView) convertView.findViewById(R.id.atmessage_info);

      convertView.setTag(listItemView);
    } else {
      listItemView = (ListItemView) convertView.getTag();
    }
    // The position comes from the list view and must be below getCount, the size of the list given
    // to the constructor.
    AtMessages.AtMessage m = listItems.get(position);
    listItemView.info.setText(m.getText());
    listItemView.info.setTag(m);
    
    return convertView;
  }
  
}
