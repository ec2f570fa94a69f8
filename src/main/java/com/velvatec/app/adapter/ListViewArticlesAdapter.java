/*
 * Binds a list of Article objects to rows inflated from a caller-supplied layout, showing each
 * article's name, summary and picture. Rows are recycled through a ListItemView holder stored as
 * the row's tag, so the three child views are looked up only when a row is first inflated. getItem
 * and getItemId return null and 0 for every position, and the Article itself is attached as the
 * tag of the title view.
 */
package com.velvatec.app.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvatec.app.R;
import com.velvatec.app.bean.th.Article;
import com.velvatec.app.common.BitmapManager;

import java.util.List;

/**
 * ArticleList列表内容适配器
 */
public class ListViewArticlesAdapter extends BaseAdapter {

  private Context context;

  private List<Article> listItems;

  private LayoutInflater listContainer;

  private int itemViewResource;

  static class ListItemView {
    public TextView title;
    public TextView summary;
    public ImageView pic;
  }

  public ListViewArticlesAdapter(Context context, List<Article> data, int resource) {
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
      listItemView.title =
          (TextView) convertView.findViewById(R.id.article_listitem_title);
      listItemView.summary =
          (TextView) convertView.findViewById(R.id.article_listitem_summary);
      listItemView.pic =
          (ImageView) convertView.findViewById(R.id.article_listitem_pic);

      convertView.setTag(listItemView);
    } else {
      listItemView = (ListItemView) convertView.getTag();
    }
    Article article = listItems.get(position);
    listItemView.title.setText(article.getName());
    // Rebinding the tag on every call keeps a recycled row pointing at the article it now shows.
    listItemView.title.setTag(article);
    
    listItemView.summary.setText(article.getSummary());

    // A new BitmapManager, holding a bitmap decoded from R.drawable.image_loading, is built on
    // each bind and asked to fetch the article's picture URL into the row's image view.
    BitmapManager bmpManager = new BitmapManager(BitmapFactory.decodeResource(
   		 context.getResources(), R.drawable.image_loading));
    bmpManager.loadBitmap(article.getPic_url(), listItemView.pic);
    
    return convertView;
  }
}
