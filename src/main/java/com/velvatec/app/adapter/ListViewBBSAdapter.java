/*
 * Binds a list of Threads to rows that show the poster's face, the thread text, the author name, a
 * relative last-reply time, a reply count and up to six thumbnail images. Image URLs are built by
 * appending URL-encoded file names to a fixed thread-images address. All of these images are
 * loaded through one BitmapManager created with the adapter. Each row reuses a ListItemView holder
 * from its tag, and every bind first hides all six thumbnails before showing the ones this thread
 * has. Tapping the face hands the thread's username to UIHelper.showUserInfo.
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
 * 话题列表内容适配器
 */
public class ListViewBBSAdapter extends BaseAdapter {

  private Context context;

  private List<Threads> listItems;

  private LayoutInflater listContainer;

  /**
   * Shared by every row and built once, with a bitmap decoded from R.drawable.image_loading.
   */
  private BitmapManager bmpManager;

private int itemViewResource;

  static class ListItemView {
    public TextView title;
    public TextView author;
    public TextView count;
    public TextView date;
    public ImageView image1;
    public ImageView image2;
    public ImageView image3;
    public ImageView image4;
    public ImageView image5;
    public ImageView image6;
    public ImageView face;
  }

  public ListViewBBSAdapter(Context context, List<Threads> data, int resource) {
    this.context = context;
    this.listContainer = LayoutInflater.from(context);
    itemViewResource = resource;
    listItems = data;
    bmpManager = new BitmapManager(BitmapFactory.decodeResource(
		 context.getResources(), R.drawable.image_loading));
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
              (ImageView) convertView.findViewById(R.id.bbs_listitem_userface);
      listItemView.title =
          (TextView) convertView.findViewById(R.id.bbs_listitem_title);
      listItemView.author =
          (TextView) convertView.findViewById(R.id.bbs_listitem_author);
      listItemView.count =
          (TextView) convertView.findViewById(R.id.bbs_listitem_count);
      listItemView.date =
          (TextView) convertView.findViewById(R.id.bbs_listitem_date);
      listItemView.image1 = (ImageView) convertView.findViewById(R.id.bbs_listitem_image1);
      listItemView.image2 = (ImageView) convertView.findViewById(R.id.bbs_listitem_image2);
      listItemView.image3 = (ImageView) convertView.findViewById(R.id.bbs_listitem_image3);
      listItemView.image4 = (ImageView) convertView.findViewById(R.id.bbs_listitem_image4);
      listItemView.image5 = (ImageView) convertView.findViewById(R.id.bbs_listitem_image5);
      listItemView.image6 = (ImageView) convertView.findViewById(R.id.bbs_listitem_image6);
      
      convertView.setTag(listItemView);
    } else {
      listItemView = (ListItemView) convertView.getTag();
    }
    Threads threads = listItems.get(position);
    String faceURL = "http://www.forum-host.example/static/tea/threadimages/"+URLEncoder.encode(threads.getThumb());
    // The default face drawable is used when the thread has no thumb name or the built URL ends
    // with portrait.gif; otherwise the encoded thumb URL is loaded.
    if (faceURL.endsWith("portrait.gif")
			|| StringUtils.isEmpty(threads.getThumb())) {
    	listItemView.face.setImageResource(R.drawable.widget_dface);
	} else {
		bmpManager.loadBitmap(faceURL, listItemView.face);
	}
    listItemView.face.setOnClickListener(faceClickListener);
	// The face tag is reset on every bind, so the click listener, which reads the tag, acts on the
	// thread now shown in this row.
	listItemView.face.setTag(threads);
    listItemView.title.setText(threads.getContent());
    listItemView.title.setTag(threads);
    String username = threads.getNickname();
	// The nickname is shown when present; a null or empty one falls back to the login username.
	if(username == null || username.equals("")) {
		username = threads.getUsername();
	}
    listItemView.author.setText(username);
    listItemView.date.setText(StringUtils.friendly_time(threads.getLast_reply()));
    // Shows the size of the thread's comment list followed by a fixed label, so three comments
    // give 3回复.
    listItemView.count.setText(threads.getComments().size() + "回复");
    
    // Hiding all six slots first keeps a recycled row from showing thumbnails of the thread it
    // showed before.
    listItemView.image1.setVisibility(View.GONE);
    listItemView.image2.setVisibility(View.GONE);
    listItemView.image3.setVisibility(View.GONE);
    listItemView.image4.setVisibility(View.GONE);
    listItemView.image5.setVisibility(View.GONE);
    listItemView.image6.setVisibility(View.GONE);
    
    // Image names are comma-separated, and entry i goes to slot i+1. An empty entry leaves its
    // slot hidden without shifting the rest, so "a,,b" shows image1 and image3, and entries after
    // the sixth are ignored.
    String[] images = threads.getImages().split(",");
    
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
          Threads post = (Threads) v.getTag();
          // Uses the username, not the displayed nickname, to look up the profile.
          UIHelper.showUserInfo(v.getContext(), post.getUsername());
      }
  };
}
