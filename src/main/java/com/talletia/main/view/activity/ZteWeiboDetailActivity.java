/*
 * Shows one status in full: author, text with highlighted links, picture or GIF, any retweeted
 * status, and the comments and reposts panel run by CommentsPresenter. The status arrives
 * serialized in the intent. When needRequestContent is set it is refetched by LikesLoadTask, whose
 * result replaces it in onResult, and onProgress(0) then rebinds the views; otherwise onCreate
 * binds it at once. Pictures come from the ImageLoader cache, or are loaded in the background and
 * return through onImageLoaded to showPicture, which decodes a downsampled bitmap. GIFs play in a
 * WebView from a local file, which is downloaded first when absent. finish reports a delete, a
 * favorite change or a retweet to the caller through the activity result.
 */
package com.talletia.main.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talletia.hub.R;
import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.adapter.data.Microblog;
import com.talletia.hub.util.DateFormatter;
import com.talletia.hub.util.ImageLoadCallback;
import com.talletia.hub.util.ImageLoader;
import com.talletia.hub.util.MiscUtils;
import com.talletia.hub.view.letter.ResultCallback;
import com.talletia.main.model.Message2;
import com.talletia.main.model.StatusData;
import com.talletia.main.adapter.MentionHighlighter;
import com.talletia.main.mblog.source.AccountFactory;
import com.talletia.main.mblog.source.AccountException;
import com.talletia.main.mblog.source.SourceProvider;
import com.talletia.main.view.component.comment.CommentsPresenter;
import com.talletia.main.view.component.comment.LikesLoadTask;
import com.talletia.main.view.component.toolbar.StatusViewHolder;

import java.io.File;
import java.util.Date;

public class ZteWeiboDetailActivity extends Activity implements
		ImageLoadCallback, ResultCallback<Object> {

	protected TextView fromLabelView;
	protected TextView repostsCountView;
	/**
	 * Status being shown; replaced in onResult when refetched and nulled in onDestroy.
	 */
	protected StatusData weiboInfo;
	/**
	 * Provider for accountType. It stays null if AccountFactory throws, and it is used for the
	 * refetch, the presenter and error handling.
	 */
	protected SourceProvider dataSource;
	protected String accountType;
	protected CommentsPresenter actionHelper;
	protected TextView commentsCountView;
	protected View commonItemView;
	protected RelativeLayout rootLayout;
	/**
	 * Toolbar state whose delete, favorite and retweet flags finish turns into the activity
	 * result.
	 */
	protected StatusViewHolder statusController;

	/**
	 * Set from the needRequestContent extra; true defers binding until LikesLoadTask reports back.
	 */
	private boolean requestContent = false;
	private View backButton;
	private ImageView contactIcon;
	private RelativeLayout contactRegion;
	private TextView contactName;
	private RelativeLayout repostsRegion;
	private TextView textView;
	ImageView imageView;
	WebView gifView;
	private TextView createTimeView;
	private TextView createLocaleView;
	protected TextView repostsTitleView;
	private RelativeLayout commentsRegion;
	TextView commentsTitleView;
	/**
	 * Text colors for the selected and normal comment tabs, read once in onCreate.
	 */
	int commentTabSelColor;
	int commentTabNorColor;
	View commentsLine;
	View repostsLine;
	Handler handler;

	private View retweetView;
	private TextView retweetTextView;
	ImageView retweetImage;
	WebView retweetGif;

	private LinearLayout retweetTimesSection;
	private TextView retweetCommentTimes;
	private TextView retweetRepostTimes;
	private LikesLoadTask detailLoader;

	private MentionHighlighter textParser;

	private StatusData retweetedInfo;

	/**
	 * Last bitmap decoded by decodeBitmap, recycled in onDestroy.
	 */
	private Bitmap cachedBitmap;

	// 显示图片
	private void showPicture(String localPath, int imageType) {
		// imageType 0 targets the main status picture and any other value targets the retweeted
		// one. The matching GIF view is hidden, and the bitmap, which may be null, goes to
		// showImage with the runnable for that picture.
		Bitmap localBitmap = decodeBitmap(localPath);
		if (imageType == 0) {
			gifView.setVisibility(View.GONE);
			showImage(imageView, localBitmap, imageRefreshTask, weiboInfo);
		} else {
			retweetGif.setVisibility(View.GONE);
			showImage(retweetImage, localBitmap, retweetImageRefreshTask,
					weiboInfo.retweeted);
		}
	}

	/**
	 * These runnables are handed to the failed-image click listener and to the GIF web client, and
	 * are nulled in onDestroy.
	 */
	Runnable imageRefreshTask = new WeiboDetailImageLoadRunnable(this);

	Runnable retweetImageRefreshTask = new WeiboDetailRetweetImageRunnable(this);


	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		// Feature 1 is Window.FEATURE_NO_TITLE, which must be requested before setContentView.
		requestWindowFeature(1);
		setContentView(R.layout.weibo_detail);
		ImageLoader.clearQueues();
		this.commentTabSelColor = getResources().getColor(
				R.color.comment_tab_text_sel);
		this.commentTabNorColor = getResources().getColor(
				R.color.comment_tab_text_nor);
		this.handler = new WeiboDetailMessageHandler(this);
		this.weiboInfo = ((StatusData) getIntent().getSerializableExtra(
				"weiboinfo"));
		this.accountType = getIntent().getStringExtra("accountType");
		this.textParser = new MentionHighlighter();
		try {
			this.dataSource = AccountFactory.getProvider(this.accountType);
		} catch (AccountException e) {
			e.printStackTrace();
		}
		this.requestContent = getIntent().getBooleanExtra("needRequestContent",
				false);
		// The extras are cleared only after every value has been read from them.
		Bundle localBundle = getIntent().getExtras();
		if (localBundle != null)
			localBundle.clear();
		this.rootLayout = ((RelativeLayout) findViewById(R.id.weibo_detail_layout));
		this.backButton = findViewById(R.id.back_btn);
		this.contactIcon = ((ImageView) findViewById(R.id.contact_icon));
		this.contactName = ((TextView) findViewById(R.id.contact_name));
		this.contactRegion = ((RelativeLayout) findViewById(R.id.region_contact));
		// The detail body is inflated on its own because setupRepostHelper adds it as the header
		// of the presenter's view inside rootLayout.
		this.commonItemView = LayoutInflater.from(this).inflate(
				R.layout.item_weibo_detail_common, null);
		this.textView = ((TextView) this.commonItemView.findViewById(R.id.text));
		this.imageView = ((ImageView) this.commonItemView.findViewById(R.id.img));
		this.gifView = ((WebView) this.commonItemView.findViewById(R.id.img_gif));
		this.createTimeView = ((TextView) this.commonItemView
				.findViewById(R.id.create_time));
		this.fromLabelView = ((TextView) this.commonItemView
				.findViewById(R.id.fromLabel));
		this.createLocaleView = ((TextView) this.commonItemView
				.findViewById(R.id.create_locale));
		this.commentsRegion = ((RelativeLayout) this.commonItemView
				.findViewById(R.id.comments));
		this.commentsTitleView = ((TextView) this.commonItemView
				.findViewById(R.id.comments_title));
		this.commentsCountView = ((TextView) this.commonItemView
				.findViewById(R.id.comments_count));
		this.commentsLine = this.commonItemView
				.findViewById(R.id.comments_horizontal_line);
		this.repostsRegion = ((RelativeLayout) this.commonItemView
				.findViewById(R.id.reposts));
		this.repostsTitleView = ((TextView) this.commonItemView
				.findViewById(R.id.reposts_title));
		this.repostsCountView = ((TextView) this.commonItemView
				.findViewById(R.id.reposts_count));
		this.repostsLine = this.commonItemView
				.findViewById(R.id.reposts_horizontal_line);
		this.retweetView = this.commonItemView
				.findViewById(R.id.retweet_weibo_detail);
		// Retweet views must be looked up before bindRetweetClicks and bindWeibo use them, and
		// setupRepostHelper must create actionHelper before bindWeibo calls refreshCounts.
		initRetweetViews();
		setupRepostHelper();
		this.statusController = new StatusViewHolder(this, this.weiboInfo,
				this.accountType);
		this.statusController.setRetweetDone(false);
		// onReady is a subclass hook, called after the views and the toolbar exist and before the
		// toolbar's first request.
		onReady();
		this.statusController.requestAction();
		this.backButton.setOnClickListener(new WeiboDetailBackClickListener(this));

		this.contactRegion
				.setOnClickListener(new WeiboDetailActionClickListener(this));
		this.commentsRegion.setOnClickListener(new WeiboDetailShowTabClickListener(
				this));
		this.repostsRegion
				.setOnClickListener(new WeiboDetailHideTabClickListener(this));
		bindRetweetClicks();
		// With needRequestContent the status is refetched by id with task type 0, and binding
		// waits for the callbacks; the early return skips bindWeibo here.
		if (requestContent) {
			Message2 localMessage = new Message2();
			localMessage.id = this.weiboInfo.id;
			this.detailLoader = new LikesLoadTask(this, 0, this.dataSource);
			this.detailLoader.execute(new Message2[] { localMessage });
			return;
		}
		bindWeibo();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The pending refetch, the cached bitmap and both helpers are released in turn, each
		// guarded against null.
		if (this.detailLoader != null) {
			this.detailLoader.cancel(true);
			this.detailLoader = null;
		}
		if ((this.cachedBitmap != null) && (!this.cachedBitmap.isRecycled())) {
			this.cachedBitmap.recycle();
			this.cachedBitmap = null;
		}
		if (this.actionHelper != null) {
			this.actionHelper.release();
			this.actionHelper = null;
		}
		if (this.statusController != null) {
			this.statusController.release();
			this.statusController = null;
		}
		this.imageRefreshTask = null;
		this.retweetImageRefreshTask = null;
		this.textParser = null;
		this.weiboInfo = null;
		this.retweetedInfo = null;
	}

	/**
	 * Decodes in two passes. The first reads only the size; the second decodes with the
	 * power-of-two sample size that brings the pixel count to at most 512 × 512. Example: a 2048 ×
	 * 1536 file gives 3,145,728 pixels at scale 1, 786,432 at 2 and 196,608 at 4, so it is decoded
	 * at 512 × 384. An empty path returns null.
	 */
	private Bitmap decodeBitmap(String filePath) {
		if (!TextUtils.isEmpty(filePath)) {
			// 这段代码能够读取图片的宽高等信息，但并不将图片写入内存
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, opt);
			opt.inJustDecodeBounds = false;

			// 缩放的比例
			int scale = 1;

			// 根据图片大小计算出缩放比例
			int max = 512 * 512;
			while ((opt.outWidth / scale * (opt.outHeight / scale) > max)) {
				scale *= 2;
			}

			// 设置inSampleSize以达到压缩的效果
			opt.inSampleSize = scale;
			opt.inPurgeable = true;

			// 读取文件，返回压缩后的图片
			try {
				cachedBitmap = BitmapFactory.decodeFile(filePath, opt);
				// A file that cannot be decoded is deleted, and null is returned.
				if (cachedBitmap == null) {
					File file = new File(filePath);
					file.delete();
				}
				return cachedBitmap;
			} catch (OutOfMemoryError e) {
				// Running out of memory returns null, which showImage turns into the failure icon.
				System.gc();
				return null;
			}
		}
		return null;
	}

	private void loadGifView(WebView paramWebView, StatusData paramSinaWeiboInfo,
			Runnable paramRunnable) {
		paramWebView.setBackgroundColor(0);
		paramWebView.setBackgroundResource(R.drawable.list_selector_holo_dark);
		paramWebView.clearHistory();
		paramWebView.clearCache(true);
		WebSettings localWebSettings = paramWebView.getSettings();
		localWebSettings
				.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// Cache mode 2 is WebSettings.LOAD_NO_CACHE, in line with the cache cleared above.
		localWebSettings.setCacheMode(2);
		// The local GIF path is derived from the original URL. If that file already exists it is
		// shown at once; otherwise a download thread gets the path and the web view id.
		String str = MiscUtils.appendGifExtension(paramSinaWeiboInfo.isGif,
				paramSinaWeiboInfo.originalUrl);
		int i = paramWebView.getId();
		File localFile = new File(str);
		if (localFile.exists()) {
			loadGif(paramWebView, paramSinaWeiboInfo, paramRunnable);
			return;
		}
		(new WeiboDetailImageDownloadThread(this, paramSinaWeiboInfo, str, i))
				.start();
	}

	/**
	 * A null bitmap shows the failure icon and a toast, with a click listener given the runnable
	 * for this picture. A decoded bitmap is shown and bound to a WeiboDetailLinkClickListener for
	 * its status.
	 */
	private void showImage(ImageView imageView,
			Bitmap localBitmap, Runnable paramRunnable, StatusData data) {
		imageView.setVisibility(View.VISIBLE);
		if (localBitmap == null) {
			imageView.setImageResource(R.drawable.download_failed);
			imageView.setOnClickListener(new WeiboDetailImageCloseClickListener(
					this, imageView, paramRunnable));
			Toast.makeText(this, R.string.image_download_failed, Toast.LENGTH_SHORT).show();
		} else {
			imageView.setImageBitmap(localBitmap);
			imageView.setOnClickListener(new WeiboDetailLinkClickListener(
					this, data));
		}
	}

	public void refreshComments() {
		this.actionHelper.refreshComments();
	}

	/**
	 * Overridable hook, called by bindWeibo after onContentBound, and only for statuses whose main
	 * picture is not a GIF.
	 */
	protected void bindRepostsCount() {
		this.repostsCountView.setText(this.weiboInfo.repostCount);
	}

	protected void onContentBound() {
	}

	// Dispatch callbacks

	@Override
	public final void onProgress(int paramInt) {
		// Only progress code 0 acts. After a refetch it re-requests toolbar actions, looks up the
		// retweet views again for the new status, rebinds their clicks and binds the whole status.
		switch (paramInt) {
		default:
			break;
		case 0:
			this.statusController.requestAction();
			initRetweetViews();
			bindRetweetClicks();
			bindWeibo();
			return;
		}
	}

	@Override
	public final void onImageLoaded(int paramInt, View paramView,
			Bitmap paramBitmap, String paramString) {

		// Ids 0 and 1 mean the main and the retweeted picture, and paramString is the local file
		// to decode. Any other id, such as the contact icon's view id from bindWeibo, takes the
		// bitmap as given.
		if ((paramInt == 0)
				|| (paramInt == 1))
			showPicture(paramString, paramInt);
		else {
			((ImageView) paramView).setImageBitmap(paramBitmap);
		}
	}

	// Hook methods for derived classes

	protected void onReady() {
	}

	protected void onWeiboLoaded(Microblog microblog) {
	}

	// 显示缓存的小图
	private static void loadCachedImage(String paramString, ImageView view) {
		// Shows the thumbnail as a placeholder only if ImageLoader already returns it; a failure
		// leaves the view unchanged.
		try {
			Bitmap localBitmap = ImageLoader.loadBitmap(paramString, false);
			if (localBitmap != null) {
				view.setVisibility(View.VISIBLE);
				view.setImageBitmap(localBitmap);
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

	protected void initHelper() {
		// The presenter gets the count views so that it can update them, and the account type for
		// its dialogs.
		this.actionHelper = new CommentsPresenter(this, this.dataSource,
				this.weiboInfo);
		this.actionHelper.setCountViews(this.commentsCountView,
				this.repostsCountView);
		this.actionHelper.setDialogTarget(this.accountType);
	}

	// 加载图片显示
	private void loadPicture(String paramString, int paramInt1,
			String paramString2, ImageView view) {
		// A cached full picture is shown directly. Otherwise the thumbnail fills in while
		// ImageLoader fetches the full picture and reports back through onImageLoaded with the
		// same type id.
		String str = ImageLoader.getCachedPath(paramString);
		if (str != null)
			showPicture(str, paramInt1);
		else {
			loadCachedImage(paramString2, view);
			ImageLoader.loadImageByPath(paramInt1, this.imageView, paramString, this);
		}
	}

	// 通过Handler发送消息
	static void sendMessage(ZteWeiboDetailActivity activity, int what) {
		// These static helpers take the activity explicitly and reach its handler and its private
		// loadPicture.
		Message message = activity.handler.obtainMessage();
		message.what = what;
		activity.handler.sendMessage(message);
	}

	static void requestPicture(ZteWeiboDetailActivity activity, String url,
			int imageType, String thumbnailUrl, ImageView view) {
		activity.loadPicture(url, imageType, thumbnailUrl, view);
	}

	// 查看大图
	static void openImageViewer(ZteWeiboDetailActivity activity, String url,
			boolean isGif) {
		// The viewer gets the URL, the GIF flag, and the current time in milliseconds as UserName.
		Intent intent = new Intent(activity, ImageViewerActivity.class);
		intent.putExtra("LargeIconUrl", url);
		intent.putExtra("isGif", isGif);
		intent.putExtra("UserName", String.valueOf(System.currentTimeMillis()));
		activity.startActivity(intent);
	}

	// 加载GIF
	final void loadGif(WebView webView,
			StatusData data, Runnable runnable) {
		// Always uses the GIF-suffixed path and centers it in a one-image HTML page with a file
		// URI. The web client is set afterwards with this status and runnable.
		String str = MiscUtils.appendGifExtension(true, data.originalUrl);
		Uri localUri = Uri.fromFile(new File(str));
		try {
			webView.loadDataWithBaseURL(null, "<center><img src='" + localUri
					+ "'/><center>", "text/html", "utf-8", null);
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		WeiboDetailWebViewClient localWeiboDetailWebViewClient = new WeiboDetailWebViewClient(
				this, runnable, data);
		webView.setWebViewClient(localWeiboDetailWebViewClient);
	}

	/**
	 * True unless the string is null or exactly empty; whitespace counts as text.
	 */
	private static boolean isNotEmpty(String paramString) {
		boolean bool = false;
		if (!isEmpty(paramString))
			bool = true;
		return bool;
	}

	protected void openRetweetDetail() {
		// Opens a new instance of this screen for the retweeted status with the same account type.
		// needRequestContent is not set, so that screen binds at once.
		Intent localIntent = new Intent(this, ZteWeiboDetailActivity.class);
		localIntent.putExtra("weiboinfo", this.weiboInfo.retweeted);
		localIntent.putExtra("accountType", this.accountType);
		startActivity(localIntent);
	}

	protected void setupRepostHelper() {
		initHelper();
		// The detail body becomes the header of the presenter's list in rootLayout.
		this.actionHelper.createView(this.rootLayout);
		this.actionHelper.addHeader(this.commonItemView);
	}

	@Override
	public void finish() {
		// -1 is Activity.RESULT_OK. A delete takes precedence over a favorite change; with
		// neither, the result is RESULT_OK only if a retweet was done, otherwise 0, which is
		// RESULT_CANCELED. UserStatusFragment reads DELETE_RES and id to drop the status.
		int i = -1;
		if (this.statusController.deleteResult) {
			Intent localIntent = new Intent();
			localIntent.putExtra("DELETE_RES", true);
			localIntent.putExtra("id", this.weiboInfo.id);
			setResult(i, localIntent);
		} else if (this.statusController.favResult) {
			Intent localIntent = new Intent();
			localIntent.putExtra("FAV_RES", true);
			localIntent.putExtra("id", this.weiboInfo.id);
			localIntent.putExtra("favorited", this.weiboInfo.favorited);
			setResult(i, localIntent);
		} else
			setResult(!this.statusController.isRetweetDone() ? 0 : i);
		super.finish();
	}

	private static boolean isEmpty(String paramString) {
		boolean bool = false;
		if (paramString == null)
			bool = true;
		else if (paramString.equals(""))
			bool = true;
		return bool;
	}

	private void bindRetweetClicks() {
		// Retweet count views are looked up only when initRetweetViews finds a retweet, so their
		// listeners are attached only then.
		if (this.weiboInfo.retweeted != null) {
			this.retweetCommentTimes
					.setOnClickListener(new WeiboDetailRefreshClickListener(
							this));
			this.retweetRepostTimes
					.setOnClickListener(new WeiboDetailReloadClickListener(
							this));
		}
	}

	protected void refreshCounts() {
		this.actionHelper.showComments();
	}

	protected final void openUserProfile() {
		Intent localIntent = new Intent(this, UserProfileActivity2.class);
		localIntent.putExtra("accountType", this.accountType);
		localIntent.putExtra("userId", this.weiboInfo.userId);
		localIntent.putExtra("userName", this.weiboInfo.userName);
		localIntent.putExtra("toolbar", "chat");
		startActivity(localIntent);
	}

	@Override
	protected void onActivityResult(int paramInt1, int paramInt2,
			Intent paramIntent) {
		super.onActivityResult(paramInt1, paramInt2, paramIntent);
		// Only RESULT_OK results count. Codes 1 and 5 refresh comments, 2 refreshes likes and 3
		// refreshes comments, and both 2 and 3 mark a retweet done, so that finish reports
		// RESULT_OK.
		if (paramInt2 == -1)
			switch (paramInt1) {
			case 1:
				refreshComments();
				break;
			case 2:
				this.actionHelper.refreshLikes();
				this.statusController.setRetweetDone(true);
				break;
			case 3:
				refreshComments();
				this.statusController.setRetweetDone(true);
				break;
			case 5:
				refreshComments();
				break;
			default:
				break;
			}
	}

	private void initRetweetViews() {
		// Without a retweet the block is hidden, and the retweet fields keep their previous
		// values, which may be null.
		if (this.weiboInfo.retweeted == null)
			this.retweetView.setVisibility(View.GONE);
		else {
			this.retweetView.setVisibility(View.VISIBLE);
			this.retweetTextView = ((TextView) this.commonItemView
					.findViewById(R.id.retweet_text));

			this.retweetImage = ((ImageView) this.commonItemView
					.findViewById(R.id.retweet_img));
			this.retweetGif = ((WebView) this.commonItemView
					.findViewById(R.id.retweet_img_gif));
			this.retweetTimesSection = ((LinearLayout) this.commonItemView
					.findViewById(R.id.retweet_times_section));
			this.retweetCommentTimes = ((TextView) this.commonItemView
					.findViewById(R.id.retweet_comment_times));
			this.retweetRepostTimes = ((TextView) this.commonItemView
					.findViewById(R.id.retweet_repost_times));
		}
	}

	private void bindWeibo() {
		// The placeholder avatar shows first. A cached avatar replaces it at once; otherwise
		// ImageLoader loads it keyed by the icon's view id.
		this.contactIcon.setImageResource(R.drawable.ic_contact_picture0);
		Object localObject = this.weiboInfo.avatarUrl;
		Object localBitmap = null;
		try {
			localBitmap = ImageLoader.loadBitmap((String) localObject, false);
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		if (localBitmap != null) {
			this.contactIcon.setImageBitmap((Bitmap) localBitmap);
		} else {
			ImageLoader.displayImage(this.contactIcon.getId(), this.contactIcon,
					(String) localObject, this);
		}
		this.contactName.setText(this.weiboInfo.userName);
		// HTML is reduced to plain text before mentions and links are highlighted, and
		// LinkMovementMethod makes those spans clickable.
		Spannable spannable = this.textParser.highlightWithLinks(Html
				.fromHtml(this.weiboInfo.text).toString(), this, this.accountType);
		this.textView.setText(spannable);
		this.textView.setMovementMethod(LinkMovementMethod.getInstance());
		// The picture stays hidden until loadCachedImage or showPicture shows it.
		this.imageView.setVisibility(View.GONE);
		// GIF微博不设置时间、地点和计数
		if (isNotEmpty(this.weiboInfo.originalUrl) && this.weiboInfo.isGif) {
			loadCachedImage(this.weiboInfo.thumbnailUrl, this.imageView);
			loadGifView(this.gifView, this.weiboInfo, this.imageRefreshTask);
		} else {
			if (isNotEmpty(this.weiboInfo.originalUrl))
				loadPicture(this.weiboInfo.originalUrl, 0, this.weiboInfo.thumbnailUrl,
						this.imageView);
			this.createTimeView.setText(DateFormatter.format(new Date(
					this.weiboInfo.createdTime.longValue())));
			this.createLocaleView.setText(this.weiboInfo.sourceName);
			this.commentsCountView.setText(this.weiboInfo.commentCount);
			onContentBound();
			bindRepostsCount();
		}
		this.retweetedInfo = this.weiboInfo.retweeted;
		if (this.retweetedInfo != null) {
			Object localSinaWeiboInfo = "";
			// The retweet text gets an @name: prefix only when the retweeted author's name is
			// present, and only then are its count views made visible.
			if (!isEmpty(this.retweetedInfo.userName)) {
				this.retweetCommentTimes.setVisibility(View.VISIBLE);
				this.retweetRepostTimes.setVisibility(View.VISIBLE);
				localSinaWeiboInfo = "@" + this.retweetedInfo.userName + ":";
			}
			String str = (String) localSinaWeiboInfo
					+ this.retweetedInfo.text;
			Spannable localSpannableWrapper = this.textParser
					.highlightWithLinks(Html.fromHtml(str).toString(), this,
							this.accountType);
			this.retweetTextView.setText(localSpannableWrapper);
			this.retweetTextView
					.setMovementMethod(LinkMovementMethod.getInstance());
			this.retweetImage.setVisibility(View.GONE);
			// A GIF retweet returns early after refreshCounts, so its count texts are not set; any
			// other retweet picture loads with type 1.
			if (isNotEmpty(this.retweetedInfo.originalUrl)) {
				if (this.retweetedInfo.isGif) {
					loadCachedImage(this.retweetedInfo.thumbnailUrl, this.retweetImage);
					loadGifView(this.retweetGif, this.retweetedInfo,
							this.retweetImageRefreshTask);
					refreshCounts();
					return;
				}
				loadPicture(this.retweetedInfo.originalUrl, 1, this.weiboInfo.retweeted.thumbnailUrl,
						this.retweetImage);
			}
			// For qweibo accounts the retweet counts section is hidden instead of filled.
			if ("qweibo".equals(this.accountType))
				this.retweetTimesSection.setVisibility(View.GONE);
			else {
				this.retweetCommentTimes.setText(this.retweetedInfo.commentCount);
				this.retweetRepostTimes.setText(this.retweetedInfo.repostCount);
			}
		}
		// Every path through bindWeibo ends in refreshCounts, which has the presenter show the
		// comments.
		refreshCounts();
	}

	@Override
	public final void onError(Exception exception, int accountType) {
		// Only an AdapterException is passed to the provider's error handler; other errors are
		// ignored.
		if (exception instanceof AdapterException) {
			dataSource.handleError(exception, this);
		}
	}

	@Override
	public final void onResult(Object ret, int type) {
		switch (type) {
		case 0:
			// Type 0 is the refetched status. It replaces weiboInfo, updates the toolbar and goes
			// to the onWeiboLoaded hook.
			this.weiboInfo = new StatusData((Microblog) ret);
			this.statusController.setStatus(this.weiboInfo);
			onWeiboLoaded((Microblog) ret);
			break;
		}
	}

}
