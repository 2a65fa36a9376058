/*
 * Builds a full-screen dialog without a title for one AdClickInfo. It stacks a title bar, a detail
 * row with banner, icon and title, an HTML description, a gallery of item images, and a bottom bar
 * with a download button. All layout happens in the constructor, so show() only has to display it.
 * Background drawables are read from assets once per process into static fields, and bitmapCache
 * is a static map shared with GalleryAdapter and BitmapLoadTask, so its entries outlive any one
 * dialog. Download taps, gallery selection and image messages go to DownloadClickListener,
 * GalleryItemSelectedListener and imageHandler, and each of these is given this dialog.
 */
package com.mj.ad;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.json.config.StatsHelper;
import com.mj.config.AdConfig2;
import com.mj.obj.AdClickInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 广告内容对话框。显示广告详情、图片浏览与下载按钮
 */
public final class RecommendDialog extends Dialog {
   
	//assets 里的资源
	private static Drawable headBg;
	private static Drawable footBg;
	private static Drawable downloadBtnBg;
	private static Drawable bgDrawable;
	/**
	 * Guards the asset reads in the constructor. Once true, later dialogs reuse the same static
	 * drawables.
	 */
	private static boolean resourcesLoaded = false;
	/**
	 * Static and replaced by every new dialog, so it refers to the adapter of the most recently
	 * built dialog.
	 */
	public static GalleryAdapter galleryAdapter = null;
	
	private Handler handler;

	/**
	 * Set by GalleryItemSelectedListener to the selected gallery position; starts at 0.
	 */
	int selectedIndex = 0;
	
	/**
	 * Raw map keyed by url or by gallery item, plus the "background_non_load" fallback. It is
	 * shared by every dialog and nothing here removes entries.
	 */
	public static HashMap bitmapCache = new HashMap();
	
	/**
	 * These ids are the targets of the BELOW and RIGHT_OF rules. A rule resolves only against a
	 * sibling that carries the matching id.
	 */
	private static int titleId = 1;
	private static int buttonId = 7;
	private static int itemId = 2;
	private static int imageId = 3;
	private static int galleryId = 5;
	private static int footerId = 6;
	private static int descId = 4;
	String title = null;
	String adUrl = null;
	List items;
	List loadedUrls = new ArrayList();
	Context context;
	
	private RelativeLayout.LayoutParams rootParams;
	
	private RelativeLayout.LayoutParams titleBarParams;
	
	private RelativeLayout.LayoutParams titleTextParams;
	
	private RelativeLayout.LayoutParams itemParams;
	
	private RelativeLayout.LayoutParams centeredParams;
	
	private RelativeLayout.LayoutParams descParams;
	
	private RelativeLayout.LayoutParams footerParams;
	
	private RelativeLayout.LayoutParams galleryParams;
	
	private RelativeLayout.LayoutParams bottomBarParams;
	
	private RelativeLayout.LayoutParams buttonParams;
	
	private RelativeLayout.LayoutParams adImageParams;
	private RelativeLayout.LayoutParams iconParams;
	private RelativeLayout.LayoutParams textParams;
	
	private ImageLoadTask imageTask;
	private ImageView bannerImage;

	/**
	 * Built with this dialog so that messages sent by BitmapLoadTask reach it.
	 */
	Handler imageHandler = new ImageHandler(this);

	public RecommendDialog(Context context,AdClickInfo clickInfo) {
		super(context, android.R.style.Theme);
		
		// Decoded on every construction and put into the static cache, replacing the earlier
		// fallback. GalleryAdapter shows it for items that have no cached image yet.
		Bitmap defaultBg = BitmapFactory.decodeResource(context.getResources(),android.R.drawable.btn_dialog);
		this.bitmapCache.put("background_non_load", defaultBg);
		this.context = context;
		//设置无标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		//全屏
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	
		adUrl = clickInfo.getUrl();
		title = clickInfo.getTitle();
		this.items = clickInfo.getItems();
		
		 /*
	     *
	     * -----------------------------    
	     *  |                         |   
	     *  -----------------------------
	     *        |                 |
	     *        |                 |    
	     *        |                 |                          
	     *  -----------------------------
	     *  |                         |        
	     *  -----------------------------             
	     *  
	     *  顶部标题图片    中间广告明细（图片标题简介）    下部商品图片浏览框   底部下载按钮
	     */
		
		rootParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);

		// A height of 60 scaled by AdConfig2.scaleFactor, pinned to the top. bottomBarParams uses
		// the same height pinned to the bottom.
		titleBarParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, StatsHelper.scale(60,AdConfig2.scaleFactor));
		titleBarParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

		titleTextParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleTextParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);


		itemParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				StatsHelper.scale(80,AdConfig2.scaleFactor));
		// titleBar takes titleId below, so the detail row sits under the title bar.
		itemParams.addRule(RelativeLayout.BELOW, this.titleId);

		centeredParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		centeredParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		
		descParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Points at imageId, the id adItem finally takes, so the description sits under the detail
		// row.
		descParams.addRule(RelativeLayout.BELOW, this.imageId);

		
		footerParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// The footer holding the gallery sits under the description, which takes descId below.
		footerParams.addRule(RelativeLayout.BELOW, this.descId);
		
		galleryParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		
		bottomBarParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, StatsHelper.scale(60,AdConfig2.scaleFactor));
		bottomBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		
		buttonParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		buttonParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		
		/*
		 * 设置根Layout&载入背景，按钮皮肤等资源
		 */
		final RelativeLayout root = new RelativeLayout(this.context);
		root.setLayoutParams(rootParams);
		
		// Each asset is read through the class loader from its assets/ path only while the flag is
		// false. After that, every dialog shares the drawables.
		if(!resourcesLoaded){
				bgDrawable = Drawable.createFromStream(getClass().getClassLoader().getResourceAsStream("assets/eldato_bg.png"), "");
				headBg = Drawable.createFromStream(getClass().getClassLoader().getResourceAsStream("assets/z_head_bg.png"), "");
				footBg = Drawable.createFromStream(getClass().getClassLoader().getResourceAsStream("assets/z_foot_bg.png"), "");
				downloadBtnBg = Drawable.createFromStream(getClass().getClassLoader().getResourceAsStream("assets/z_detail_download_btn.png"), "");
				resourcesLoaded = true;
		}
		
	
	    /*
	     * 顶部标题部分
	     */
		RelativeLayout titleBar = new RelativeLayout(this.context);
		titleBar.setId(titleId);
		titleBar.setLayoutParams(titleBarParams);
		titleBar.setBackgroundDrawable(headBg);
		
		TextView titleText = new TextView(this.context);
		titleText.setLayoutParams(titleTextParams);
		titleText.setText("精品推荐");
		titleText.setTextColor(Color.WHITE);
		titleText.setTextSize(16);
		titleBar.addView(titleText);
		
	     /*
	     * 商品详情部分
	     */
		RelativeLayout adItem = new RelativeLayout(this.context);
		adItem.setId(itemId);
		adItem.setLayoutParams(itemParams);
		
		
		
		adImageParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		

		// After scaling, the icon is a 50 by 50 square inset 5 from the left and 10 from the top.
		iconParams = new RelativeLayout.LayoutParams(StatsHelper.scale(50,AdConfig2.scaleFactor),StatsHelper.scale(50,AdConfig2.scaleFactor));
		iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		iconParams.leftMargin = StatsHelper.scale(5,AdConfig2.scaleFactor);
		iconParams.topMargin = StatsHelper.scale(10, AdConfig2.scaleFactor);
		
		textParams =  new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textParams.addRule(RelativeLayout.RIGHT_OF, imageId);
		textParams.topMargin = StatsHelper.scale(15, AdConfig2.scaleFactor);
		// The title is placed by its scaled margins of 15 top and 65 left, which clear the icon's
		// right edge at 5 plus 50, or 55.
		textParams.leftMargin = StatsHelper.scale(65, AdConfig2.scaleFactor);
		
		ImageView image = new ImageView(this.context);
		imageTask = new ImageLoadTask();
		imageTask.setTarget(image);
		// The icon loads in the background and appears when its ImageLoadTask finishes.
		imageTask.execute(new String[]{clickInfo.getImageUrl()});
		
		image.setLayoutParams(iconParams);
		image.setScaleType(ScaleType.CENTER_CROP);
		
		 
		TextView tv = new TextView(this.context);
		tv.setText(clickInfo.getTitle());
		tv.setTextColor(Color.parseColor("#000000"));
		tv.setTextSize(17);
		tv.setLayoutParams(textParams);
		
		bannerImage = new ImageView(this.context);
		bannerImage.setLayoutParams(adImageParams);
		bannerImage.setBackgroundDrawable(bgDrawable);
		// Replaces the itemId set earlier. descParams depends on adItem carrying this imageId.
		adItem.setId(imageId);
		// Added first, so the banner is drawn beneath the icon and title added after it.
		adItem.addView(bannerImage);
		adItem.addView(image);
		adItem.addView(tv);
		
		
		//描述部分
		RelativeLayout desc = new RelativeLayout(this.context);
		desc.setLayoutParams(descParams);
		
		TextView msg = new TextView(this.context);
		// The description is treated as HTML and shown as styled text.
		Spanned spanmsg = Html.fromHtml(clickInfo.getDescription());
		msg.setText(spanmsg);
		desc.setId(descId);
		msg.setTextColor(Color.parseColor("#000000"));
		msg.setTextSize(14);
		desc.addView(msg);
        
		// Adds 15 scaled units of space between the description and the footer.
		footerParams.topMargin = StatsHelper.scale(15, AdConfig2.scaleFactor);
		
		RelativeLayout footer = new RelativeLayout(this.context);
		
		footer.setLayoutParams(footerParams);
		
		
		Gallery gallery = new Gallery(this.context);
		gallery.setLayoutParams(galleryParams);
		gallery.setGravity(Gravity.NO_GRAVITY);
		// Spacing of 20 is in raw pixels, not passed through StatsHelper.scale like the other
		// sizes.
		gallery.setSpacing(20);
		gallery.setId(galleryId);

		// Stored in the static field as well, and built over the same items list this dialog
		// holds.
		galleryAdapter = new GalleryAdapter(this.items,this.context);
		
		
		gallery.setAdapter(galleryAdapter);
		// A selection change updates selectedIndex and hands the rest to a separate thread through
		// this listener.
		gallery.setOnItemSelectedListener(new GalleryItemSelectedListener(this));
		footer.addView(gallery);
		
		RelativeLayout bottomBar = new RelativeLayout(this.context);
		bottomBar.setId(footerId);
		bottomBar.setLayoutParams(bottomBarParams);
		bottomBar.setBackgroundDrawable(footBg);
		
		Button download = new Button(this.context);
		
		download.setId(buttonId);
		download.setLayoutParams(buttonParams);
		download.setBackgroundDrawable(downloadBtnBg);
        //添加单击下载所进行的动作
		download.setOnClickListener(new DownloadClickListener(this));
		bottomBar.addView(download);
		
		// Added in top-to-bottom order after all rules are set. Order only decides drawing, with
		// later views on top.
		root.addView(titleBar);
		root.addView(adItem);
		root.addView(desc);
		root.addView(footer);
		root.addView(bottomBar);
		root.setBackgroundColor(Color.WHITE);
		setContentView(root);
	}
    
	/*
	 * 提供后退键捕捉接口
	 * @see android.app.Dialog#onBackPressed()
	 */
	@Override
	public final void onBackPressed(){
		// The default back handling runs first. Message 1000 is sent afterwards, and any exception
		// from sending it is swallowed.
		super.onBackPressed();
		try {
			Message msg = new Message();
			msg.what =  1000;
			handler.sendMessage(msg);
		} catch (Exception e) {
		}
	}
	
}
