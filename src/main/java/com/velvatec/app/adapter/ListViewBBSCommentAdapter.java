/*
 * Binds the comments of a thread to rows showing the commenter's face, display name, relative
 * creation time, text, floor number and up to six image thumbnails. All images go through one
 * BitmapManager made in the constructor, with URLs built on a fixed thread-images address. Click
 * listeners are set on the six thumbnails once, when a row is first inflated. The current comment
 * is written into each thumbnail's tag on every bind, so a tap on a recycled row acts on the
 * comment that row now shows. Face taps hand the comment's username to UIHelper.showUserInfo.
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
import com.velvatec.app.bean.th.Threads;
import com.velvatec.app.common.BitmapManager;
import com.velvatec.app.common.StringUtils;
import com.velvatec.app.common.UIHelper;

import java.net.URLEncoder;
import java.util.List;

/**
 * 话题评论列表适配器
 */
public class ListViewBBSCommentAdapter extends BaseAdapter {

  private Context context;

  private List<Threads.ThreadComment> listItems;

  private LayoutInflater listContainer;

  /**
   * Built once with a bitmap decoded from R.drawable.widget_dface_loading and shared by all rows.
   */
  private BitmapManager bmpManager;
  
private int itemViewResource;

  static class ListItemView {
    public ImageView face;
    public TextView name;
    public TextView date;
    public TextView content;
    public TextView floor;
    /**
     * Private, but still reachable from the enclosing adapter, because members of a nested class
     * are visible within its outer class.
     */
    private ImageView image1;
    private ImageView image2;
    private ImageView image3;
    private ImageView image4;
    private ImageView image5;
    private ImageView image6;
  }

  public ListViewBBSCommentAdapter(Context context, List<Threads.ThreadComment> data, int resource) {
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
      listItemView.face =
          (ImageView) convertView.findViewById(R.id.comment_listitem_userface);
      listItemView.name =
          (TextView) convertView.findViewById(R.id.comment_listitem_username);
      listItemView.date =
          (TextView) convertView.findViewById(R.id.comment_listitem_date);
      listItemView.content =
          (TextView) convertView.findViewById(R.id.comment_listitem_content);
      listItemView.floor =
              (TextView) convertView.findViewById(R.id.comment_listitem_floor);
      listItemView.image1 =
    		   (ImageView) convertView.findViewById(R.id.bbs_listitem_image1);
      listItemView.image2 =
 		   (ImageView) convertView.findViewById(R.id.bbs_listitem_image2);
      listItemView.image3 =
 		  (ImageView) convertView.findViewById(R.id.bbs_listitem_image3);
      listItemView.image4 =
 		   (ImageView) convertView.findViewById(R.id.bbs_listitem_image4);
      listItemView.image5 =
  		   (ImageView) convertView.findViewById(R.id.bbs_listitem_image5);
      listItemView.image6 =
    		   (ImageView) convertView.findViewById(R.id.bbs_listitem_image6);
      listItemView.image1.setOnClickListener(imageClickListener);
      listItemView.image2.setOnClickListener(imageClickListener);
      listItemView.image3.setOnClickListener(imageClickListener);
      listItemView.image4.setOnClickListener(imageClickListener);
      listItemView.image5.setOnClickListener(imageClickListener);
      listItemView.image6.setOnClickListener(imageClickListener);
      convertView.setTag(listItemView);
    } else {
      listItemView = (ListItemView) convertView.getTag();
    }
    // The floor label is the zero-based row position, so the first comment reads 0楼 and the fourth
    // 3楼.
    listItemView.floor.setText(position + "楼");
    Threads.ThreadComment comment = listItems.get(position);
    // Unlike the thumbnail URLs below, the thumb name is appended without URL encoding. The
    // default face is used when that name is empty or the URL ends with portrait.gif.
    String faceURL = "http://www.forum-host.example/static/tea/threadimages/"+comment.getThumb();
    if (faceURL.endsWith("portrait.gif") || StringUtils.isEmpty(comment.getThumb())) {
    	listItemView.face.setImageResource(R.drawable.widget_dface);
	} else {
		// 显示用户头像
		bmpManager.loadBitmap(faceURL, listItemView.face);
	}
	listItemView.face.setTag(comment);
	listItemView.face.setOnClickListener(faceClickListener);
	
	// A null or empty nickname falls back to the username for display.
	String username = comment.getNickname();
	if(username == null || username.equals("")) {
		username = comment.getUsername();
	}
    listItemView.name.setText(username);
    listItemView.date.setText(StringUtils.friendly_time(comment.getCreate_time()));
    listItemView.content.setText(comment.getContent());
    listItemView.content.setTag(comment);
    // All six thumbnails are hidden and re-tagged before the loop, so a recycled row neither shows
    // the previous comment's images nor opens them when tapped.
    listItemView.image1.setVisibility(View.GONE);
    listItemView.image2.setVisibility(View.GONE);
    listItemView.image3.setVisibility(View.GONE);
    listItemView.image4.setVisibility(View.GONE);
    listItemView.image5.setVisibility(View.GONE);
    listItemView.image6.setVisibility(View.GONE);
    listItemView.image1.setTag(comment);
    listItemView.image2.setTag(comment);
    listItemView.image3.setTag(comment);
    listItemView.image4.setTag(comment);
    listItemView.image5.setTag(comment);
    listItemView.image6.setTag(comment);
    // Entry i of the comma-separated names fills slot i+1 with its .thumb.jpg thumbnail. Empty
    // entries leave their slot hidden, so "a,,b" shows image1 and image3, and a seventh or later
    // entry has no slot.
    String[] images = comment.getImages().split(",");
    
    for( int i = 0; i < images.length; i++) {
    	String suffix = ".thumb.jpg";
        if(!images[i].equals("")) {
        	String imgPath = "http://www.forum-host.example/static/tea/threadimages/"+URLEncoder.encode(images[i]) + suffix;
        	if (StringUtils.isEmpty(imgPath))
            	continue;
        	if(i ==0) {
        		bmpManager.loadBitmap(imgPath, listItemView.image1);
        		listItemView.image1.setVisibility(View.VISIBLE);
        	} else if(i == 1) {
        		bmpManager.loadBitmap(imgPath, listItemView.image2);
        		listItemView.image2.setVisibility(View.VISIBLE);
        	} else if(i == 2) {
        		bmpManager.loadBitmap(imgPath, listItemView.image3);
        		listItemView.image3.setVisibility(View.VISIBLE);
        	} else if(i == 3) {
        		bmpManager.loadBitmap(imgPath, listItemView.image4);
        		listItemView.image4.setVisibility(View.VISIBLE);
        	} else if(i == 4) {
        		bmpManager.loadBitmap(imgPath, listItemView.image5);
        		listItemView.image5.setVisibility(View.VISIBLE);
        	} else if(i == 5) {
        		bmpManager.loadBitmap(imgPath, listItemView.image6);
        		listItemView.image6.setVisibility(View.VISIBLE);
        	}
        } 
      }
  return convertView;
  }
  private View.OnClickListener faceClickListener = new View.OnClickListener() {
      public void onClick(View v) {
          // Reads the comment from the tag set in getView and looks up the commenter by username,
          // not by nickname.
          Threads.ThreadComment com = (Threads.ThreadComment) v.getTag();
          UIHelper.showUserInfo(v.getContext(), com.getUsername());
      }
  };
  /**
   * Any thumbnail tap passes the comment's whole comma-separated image list, not just the tapped
   * picture, to UIHelper.showImageSwitchDialog. A missing tag makes the tap do nothing.
   */
  private View.OnClickListener imageClickListener = new View.OnClickListener() {
	  public void onClick(View v) {
		  Threads.ThreadComment com = (Threads.ThreadComment) v.getTag();
		  if(com != null)
			  UIHelper.showImageSwitchDialog(v.getContext(), com.getImages());
	  	}
  };
}
