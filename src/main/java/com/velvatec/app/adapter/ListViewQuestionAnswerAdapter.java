/*
 * Binds each answer of a question to a recycled row view. A holder stored in the view's tag means
 * child lookups happen only when a row is first inflated. Each row shows the author's picture,
 * display name, a friendly timestamp and the answer text.
 */
package com.velvatec.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvatec.app.R;
import com.velvatec.app.bean.th.Question;
import com.velvatec.app.common.StringUtils;
import com.velvatec.app.common.UIHelper;

import java.net.URLEncoder;
import java.util.List;

/**
 * 问题回答列表适配器
 */
public class ListViewQuestionAnswerAdapter extends BaseAdapter {

  /**
   * Assigned by reference in the constructor, so getCount and getView always read the caller's
   * current list.
   */
  private List<Question.Answer> listItems;

  private LayoutInflater listContainer;

  private int itemViewResource;

  static class ListItemView {
    public ImageView face;
    public TextView name;
    public TextView date;
    public TextView content;
  }

  public ListViewQuestionAnswerAdapter(Context context, List<Question.Answer> data, int resource) {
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

    // Only a fresh view is inflated and searched for its children; a recycled view returns its
    // holder through getTag.
    if (convertView == null) {
      convertView = listContainer.inflate(itemViewResource, null);

      listItemView = new ListItemView();
      listItemView.face = (ImageView) convertView.findViewById(R.id.answer_listitem_userface);
      listItemView.name = (TextView) convertView.findViewById(R.id.answer_listitem_username);
      listItemView.date = (TextView) convertView.findViewById(R.id.answer_listitem_date);
      listItemView.content = (TextView) convertView.findViewById(R.id.answer_listitem_content);

      convertView.setTag(listItemView);
    } else {
      listItemView = (ListItemView) convertView.getTag();
    }
    Question.Answer answer = listItems.get(position);
    // The thumbnail name is escaped with URLEncoder before it is appended to the fixed image
    // folder address.
    String faceURL = "http://www.app-host.example/static/tea/threadimages/" + URLEncoder.encode(answer.getThumb());
    // A name ending in portrait.gif shows the bundled default face instead of loading one over the
    // network.
    if (faceURL.endsWith("portrait.gif")) {
      listItemView.face.setImageResource(R.drawable.widget_dface);
    } else {
      UIHelper.showUserFace(listItemView.face, faceURL);
    }
    String username = answer.getNickname();
    // Falls back to the login name when the nickname is null or empty.
    if (username == null || username.equals("")) {
      username = answer.getUsername();
    }
    listItemView.name.setText(username);
    // create_time is handed as the raw server string to StringUtils.friendly_time.
    listItemView.date.setText(StringUtils.friendly_time(answer.getCreate_time()));
    listItemView.content.setText(answer.getContent());

    return convertView;
  }
}
