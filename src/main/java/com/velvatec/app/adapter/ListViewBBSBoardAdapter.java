/*
 * Binds a list of BBSBoard entries to rows showing the board name, its description, its total
 * thread count and, when there is one, its unread thread count. Rows keep their four text views in
 * a ListItemView holder stored as the row tag. getItem and getItemId answer null and 0 for every
 * position.
 */
package com.velvatec.app.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvatec.app.R;
import com.velvatec.app.bean.th.BBSBoard;
import com.velvatec.app.common.BitmapManager;

import java.util.List;

public class ListViewBBSBoardAdapter extends BaseAdapter {

  private Context context;

  private List<BBSBoard> listItems;

  private LayoutInflater listContainer;

  private BitmapManager bmpManager;

private int itemViewResource;

  static class ListItemView {
    public TextView title;
    public TextView content;
    public TextView countAll;
    public TextView countNew;
  }

  public ListViewBBSBoardAdapter(Context context, List<BBSBoard> data, int resource) {
    this.context = context;
    this.listContainer = LayoutInflater.from(context);
    itemViewResource = resource;
    listItems = data;
    bmpManager = new BitmapManager(BitmapFactory.decodeResource(
		 context.getResources(), R.drawable.widget_dface_loading));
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
      listItemView.title =
          (TextView) convertView.findViewById(R.id.bbs_board_title);
      listItemView.content =
              (TextView) convertView.findViewById(R.id.bbs_board_content);
      listItemView.countAll =
          (TextView) convertView.findViewById(R.id.bbs_board_count_all);
      listItemView.countNew =
              (TextView) convertView.findViewById(R.id.bbs_board_count_new);
      
      convertView.setTag(listItemView);
    } else {
      listItemView = (ListItemView) convertView.getTag();
    }
    BBSBoard board = listItems.get(position);
    listItemView.title.setText(board.getName());
    // Storing the board in the title tag lets code holding the row's title view get back to the
    // board it shows.
    listItemView.title.setTag(board);
    listItemView.content.setText(board.getDesc());
    // Wraps the thread count in fixed text, so a board with 12 threads reads 共有12条帖子.
    String countAll = "共有" + board.getNr_thread() + "条帖子";
	listItemView.countAll.setText(countAll);
	// A count of "0" gives an empty line instead of (0条新帖子), and setting the empty text also
	// clears a count left over on a recycled row.
	if (!"0".endsWith(board.getNr_unread_thread())) {
		String countNew = "(" + board.getNr_unread_thread() +"条新帖子)";
		listItemView.countNew.setText(countNew);
	} else {
		listItemView.countNew.setText("");
	}
    return convertView;
  }
  private View.OnClickListener faceClickListener = new View.OnClickListener() {
      public void onClick(View v) {
      }
  };
}
