/*
 * Fills grid cells with a shop item's title, price and picture, and reuses cells through a holder
 * kept in each view's tag. Pictures go through one BitmapManager per adapter, created with the
 * bundled loading image. The picture address is the item-image base plus the item id and .jpg. The
 * item object is attached to the name view so a click handler can read it back.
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
import com.velvatec.app.bean.th.ShopItem;
import com.velvatec.app.bean.th.THURLs;
import com.velvatec.app.common.BitmapManager;

import java.util.ArrayList;

/**
 * 商店商品网格适配器
 */
public class ShopDetailInfoAdapter extends BaseAdapter {

  private ArrayList<ShopItem> listItems;

  private LayoutInflater listContainer;

  /**
   * One manager serves every cell of this adapter; it is built once in the constructor.
   */
  private BitmapManager bmpManager;

  private int itemViewResource;

  static class ListItemView {
    public TextView name;
    public TextView price;
    public ImageView pic;
  }

  public ShopDetailInfoAdapter(Context context, ArrayList<ShopItem> data, int resource) {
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
      listItemView.name = (TextView) convertView.findViewById(R.id.shopitem_name);
      listItemView.price = (TextView) convertView.findViewById(R.id.shopitem_price);
      listItemView.pic = (ImageView) convertView.findViewById(R.id.shopitem_pic);

      convertView.setTag(listItemView);
    } else {
      listItemView = (ListItemView) convertView.getTag();
    }
    // getView must reassign every view from this position's item, since a recycled cell still
    // shows the item it held before.
    ShopItem item = listItems.get(position);
    listItemView.name.setText(item.getTitle());
    // ShopDetail的点击事件从名称上取回商品
    listItemView.name.setTag(item);
    listItemView.price.setText(item.getPrice() + "元");
    // For item id 42 the address is SHOP_ITEM_IMG_URL followed by 42.jpg; the same ImageView may
    // get a new address each time its cell is recycled.
    bmpManager.loadBitmap(THURLs.SHOP_ITEM_IMG_URL + item.getId() + ".jpg", listItemView.pic);

    return convertView;
  }
}
