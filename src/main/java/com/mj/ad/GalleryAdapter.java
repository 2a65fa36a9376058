/*
 * Feeds the RecommendDialog gallery one ImageView per item. Each image comes from
 * RecommendDialog's static bitmapCache, keyed by the item object itself. Until such an entry
 * exists, the bitmap stored under "background_non_load" is shown instead. A new view is made on
 * every call, and convertView is not reused.
 */
package com.mj.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import java.util.List;

/**
 * 适配器绑定资源，更换资源需要重载
 */

public final class GalleryAdapter extends BaseAdapter{
	
	private List items;
	/**  
	* @Fields context : 上下文 
	*/  
	private Context context;
	
	public GalleryAdapter(List items,Context context){
		this.items = items;
		this.context = context;
	}
	
	/**
	 * 得到子项数量
	* @see android.widget.Adapter#getCount()
	 */
	@Override
	public final int getCount() {
		return this.items.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The position also serves as the item id.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		
		ImageView itemImage = new ImageView(this.context);
		
		
		// An item's own image appears only once a bitmap is stored under a key equal to the item.
		// The fallback entry is put by each RecommendDialog constructor.
		Bitmap bitmap = (Bitmap)RecommendDialog.bitmapCache.get(this.items.get(position));
		if(bitmap == null){
			itemImage.setImageBitmap((Bitmap)RecommendDialog.bitmapCache.get("background_non_load"));
		}else {
			itemImage.setImageBitmap(bitmap);
		}
		itemImage.setScaleType(ScaleType.FIT_XY);
		itemImage.setLayoutParams(new Gallery.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		itemImage.setBackgroundResource(0);
		
		return itemImage;
	}

  
	
	
}
