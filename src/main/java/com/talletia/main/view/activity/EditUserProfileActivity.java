/*
 * Edits the user's profile for a qweibo or twitter account and lets the user replace the avatar.
 * onCreate reads accountType, uid and icon from the intent, shows the icon from the cache or loads
 * it in the background through onImageLoaded, and creates the editor for the account type with its
 * two containers. Tapping the icon creates photoFile and offers camera or gallery. The picked
 * image comes back through onActivityResult, where it is copied, shown or uploaded, and Save hands
 * the photo's path to the editor.
 */
package com.talletia.main.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore.Images.Media;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talletia.hub.R;
import com.talletia.hub.util.AvatarUploader;
import com.talletia.hub.util.ImageLoadCallback;
import com.talletia.hub.util.ImageLoader;
import com.talletia.hub.util.MiscUtils;
import com.talletia.main.view.component.profile.ProfileEditor;
import com.talletia.main.view.component.profile.QWeiboProfileEditor;
import com.talletia.main.view.component.profile.TwitterProfileEditor;

import java.io.File;
import java.io.IOException;

public class EditUserProfileActivity extends Activity implements
		View.OnClickListener, ImageLoadCallback {
	private TextView cancelButton;
	private TextView saveButton;
	private ImageView userIcon;
	private LinearLayout detailInfoSection;
	private LinearLayout loadingLayout;
	private String uid;
	private String accountType;
	private String icon;
	
	/**
	 * Editor for the account type. It stays null when accountType is empty, and onDestroy checks
	 * for that.
	 */
	private ProfileEditor profileLoader;
	/**
	 * Created lazily on the first tap on the icon.
	 */
	AvatarUploader photoPicker;
	/**
	 * Target file for camera or gallery images. It is null until the icon is first tapped, and
	 * Save then passes a null path.
	 */
	File photoFile;
	private Bitmap avatarBitmap;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_user_profile_layout);

		cancelButton = (TextView) findViewById(R.id.topbar_cancel);
		saveButton = (TextView) findViewById(R.id.topbar_save);
		userIcon = (ImageView) findViewById(R.id.user_icon);
		detailInfoSection = (LinearLayout) findViewById(R.id.detail_info_section);
		loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
	
		Intent it = this.getIntent();
		Bundle extras = it.getExtras();
		accountType = extras.getString("accountType");
		uid = extras.getString("uid");
		icon = extras.getString("icon");
		// The extras are cleared only after all three values have been read into fields.
		extras.clear();

		try {
			// Tries a cached bitmap first. On a cache miss, displayImage loads the image and later
			// calls onImageLoaded with this activity as the callback. Any failure is only logged,
			// leaving the default icon.
			Bitmap cacheBit = ImageLoader.loadBitmap(icon, false);
			if (cacheBit != null) {
				userIcon.setImageBitmap(cacheBit);
			} else {
				ImageLoader.displayImage(userIcon.getId(), userIcon, icon, this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Only "qweibo" and "twitter" select an editor. Containers are attached before save() is
		// called, so the editor has its views when it starts.
		if (!TextUtils.isEmpty(accountType)) {
			if (accountType.equals("qweibo")) {
				profileLoader = new QWeiboProfileEditor(this, uid, accountType);
			} else if(accountType.equals("twitter")){
				profileLoader = new TwitterProfileEditor(this, uid, accountType);
			}
						
			profileLoader.setContainers(detailInfoSection, loadingLayout);
			profileLoader.save();
		}
		cancelButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		userIcon.setOnClickListener(this);

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Stops the editor's task so it does not keep working for a destroyed screen.
		if (profileLoader != null) {
			profileLoader.cancelTask();
		}
	}

	
	/**
	 * Runs only if checkFile accepts photoFile. The bitmap is scaled to a square as wide as the
	 * icon's layout width; for example, a width of 96 gives a 96 by 96 image.
	 */
	private void displayPhoto() {
		
		if (AvatarUploader.checkFile(photoFile, this)) {
			avatarBitmap = MiscUtils.loadScaledBitmap(photoFile);
			
			int w = userIcon.getLayoutParams().width;
			
			// Update display image
			userIcon.setImageBitmap(Bitmap.createScaledBitmap(avatarBitmap, w, w, true));
		}
	}
	
	private void uploadPhoto() {
		if (AvatarUploader.checkFile(photoFile, this)) {
			photoPicker.upload(photoFile);
		}
	}
	
	
	@Override
	public final void onImageLoaded(int id, View view, Bitmap bitmap, String url) {
		
		((ImageView) view).setImageBitmap(bitmap);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Cancelled or failed results are ignored for every request code.
		if (resultCode != RESULT_OK) return;

		switch (requestCode) {
		case 3023:
			uploadPhoto();
			break;
		case 3025:
			displayPhoto();
			break;
		case 3021:
			// A picture chosen from the gallery is copied into the photo file first
			boolean succ = false;
			
			ContentResolver cr = getContentResolver();
			// Reads the file path from the DATA column of the first row and copies that file into
			// photoFile. A null cursor, no rows or a failed copy leaves succ false and shows an
			// error instead of uploading.
			Cursor cursor = cr.query(data.getData(), null, null, null, null);
			
			if (cursor != null) {
				if (cursor.moveToNext()) {
					final int index = cursor.getColumnIndex(Media.DATA);
					succ = MiscUtils.copyFile(new File(cursor.getString(index)), photoFile);
				}
				
				cursor.close();
			}
			
			if (!succ) {
				AvatarUploader.showError(getString(R.string.PicNull), this, photoFile);
			} else {
				uploadPhoto();
			}
			
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_cancel:
			this.finish();
			break;
		case R.id.topbar_save:
			// Save acts only once the editor has filled the detail section, and it shows the
			// loading layout while saving.
			if (detailInfoSection.getChildCount() > 0) {
				loadingLayout.setVisibility(View.VISIBLE);
				profileLoader
						.saveWithPicture(photoFile == null ? null : photoFile
								.getAbsolutePath());
			}
			break;
		case R.id.user_icon:
			if (photoPicker == null) {
				photoPicker = new AvatarUploader(this);
			}
			
			try {
				// A new file is made on every tap. If creation fails, the source dialog is not
				// shown.
				photoFile = photoPicker.createImageFile();
			} catch (IOException e) {
				e.printStackTrace();
				break;
			}
			
			// The order sets the item positions the dialog listener receives: 0 is camera, 1 is
			// gallery.
			String[] sources = new String[] {
					getString(R.string.select_pic_from_camera),
					getString(R.string.select_pic_from_gallery),
			};
			
			AlertDialog.Builder choice = new AlertDialog.Builder(this);
			choice.setItems(sources, new EditUserProfileDialogListener(this));
			
			choice.show();
			break;
		default:
			break;
		}
	}

}
