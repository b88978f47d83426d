/*
 * Composes a status and publishes it to one or more social platforms, optionally as a repost, and
 * lets the user insert @-mentions picked from a platform's friend list. onCreate reads the intent
 * extras, builds the StatusComposer view and preselects platform icons. confirmAndSubmit warns
 * about over-long text, then submitStatus publishes the repost and starts the first ordinary send.
 * Sends run one at a time: sendToNextPlatform posts to the first platform left in
 * selectedPlatforms, and the onResult, onProgress and onError callbacks remove finished platforms
 * and start the next. Text over a platform's limit is rendered into a temporary JPEG, which is
 * deleted once the queue empties.
 */
package com.talletia.main.view.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.talletia.hub.R;
import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.adapter.data.FriendItem;
import com.talletia.hub.application.ZteApp;
import com.talletia.hub.dataaccess.SessionPreferences;
import com.talletia.hub.util.ImageComposer;
import com.talletia.hub.util.ImageLoadCallback;
import com.talletia.hub.util.ImageLoader;
import com.talletia.hub.util.ImageSpec;
import com.talletia.hub.util.MiscUtils;
import com.talletia.hub.util.PhoneticKeyUtil;
import com.talletia.hub.view.letter.ResultCallback;
import com.talletia.main.mblog.source.AccountFactory;
import com.talletia.main.mblog.source.SourceRegistry;
import com.talletia.main.adapter.MentionHighlighter;
import com.talletia.main.view.component.WeChatShareHelper;
import com.talletia.main.view.component.ZteEditText;
import com.talletia.main.view.component.search.FriendSearchAdapter;
import com.talletia.main.view.component.search.SearchResultHandler;
import com.talletia.main.view.component.search.StatusComposer;
import com.talletia.main.view.component.search.StatusHandlerFactory;
import com.talletia.main.view.component.toolbar.UpdateHandler;
import com.talletia.main.view.component.toolbar.UpdateHandlerFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Also serves as the image-load and result callback for its own requests. Callbacks are routed by
 * request type: type 1 carries friend lists, type 6 the repost, and types 2 to 5 ordinary sends
 * mapped through platformName.
 */
public class UpdateStatusActivity extends Activity implements View.OnClickListener, ImageLoadCallback,
        ResultCallback<Object> {
    /**
     * Non-null only when the intent had a non-zero "title" extra and createHandler succeeded for
     * shareType. Its presence switches confirmAndSubmit, submitStatus and finishWithResult into
     * repost mode.
     */
    UpdateHandler repostHandler;

    /**
     * Reposted text, with invalid mentions stripped in onCreate. It is appended to the user's text
     * for length checks and ordinary sends, and becomes the image text when an over-long repost is
     * rendered.
     */
    String retweetText = "";

    /**
     * Maps a platform key to the mention names recorded for that platform, so removeOtherMentions
     * can strip them from text sent elsewhere. startMention adds an empty list per platform. In
     * onCreate an "atUserName" extra replaces whatever the "status" extra stored under shareType.
     */
    HashMap<String, List<String>> mentionsByUser = new HashMap<String, List<String>>();

    StatusComposer statusView;

    /**
     * Hint inserted and selected in the edit field when the friend list opens, so the next typed
     * characters replace it.
     */
    private String promptText;

    /**
     * Size of selectedPlatforms when submitStatus starts, taken before the repost target and
     * "weixin" are removed. checkAllSent finishes only when sendResults reaches this size.
     */
    int platformCount;

    /**
     * Taken from the last non-null friend-list result. onProgress checks it to show a no-friends
     * toast instead of opening the list.
     */
    private boolean friendListEmpty;

    /**
     * Outcome of the latest ordinary send, read back in onProgress and used only to pick the toast
     * text.
     */
    private boolean lastSendSucceeded;

    /**
     * Repost outcome: set false when the repost is published and set in onProgress. In repost mode
     * it alone decides the result code.
     */
    private boolean repostSucceeded;

    /**
     * True while a mention is being picked. It is cleared on back press and when the friend fetch
     * fails.
     */
    boolean mentionInProgress;

    /**
     * One Boolean per successful callback, in arrival order, filled by onResult. onError adds
     * nothing here.
     */
    private List<Boolean> sendResults;

    /**
     * Prompt about unsaved text, shown by finish(). Both of its buttons report to onClick.
     */
    private Dialog discardDialog;

    Dialog shareChooserDialog;

    Dialog exceedTextDialog;

    Dialog platformDialog;

    /**
     * Pixel height from the one_line_height dimension. The edit field shrinks to it while the
     * friend list is shown, and onBackPressed restores it.
     */
    private int lineHeight;

    /**
     * Set only when shareType has no available provider. finish and onDestroy then skip the prompt
     * and cleanup, because statusView was never created.
     */
    private boolean finishRequested;

    ZteEditText statusEditText;

    /**
     * Backing list handed to friendsAdapter. It is cleared before each new friend result.
     */
    private List<Spanned> timelineItems;

    private FriendSearchAdapter friendsAdapter;

    /**
     * Queue of platform keys for the current submit. confirmAndSubmit refills it from the
     * composer's selection, and the callbacks drain it as sends finish or fail.
     */
    List<String> selectedPlatforms;

    /**
     * Platform key whose friends are being fetched or shown. Friend callbacks, name extraction and
     * friend-fetch errors use it.
     */
    String currentMentionUser;

    WeChatShareHelper sidebarHelper;

    private MentionHighlighter statusTextParser;

    private String atUserName = "";

    /**
     * Remote image from the intent. It is sent as the "pic" URL when no picture is attached, or
     * drawn into the rendered image when the text is too long.
     */
    private String imageUrl;

    /**
     * When set, a GIF extension is appended to an imageUrl that has no extension before it is
     * sent.
     */
    private boolean isGifImage;

    /**
     * Platform key from the "type" extra. It is the repost target and the icon preselected in
     * onCreate.
     */
    private String shareType;
    
    /**
     * True from when submitStatus starts sending until a callback re-enables input. While it is
     * set, finish() closes without the discard prompt.
     */
    private boolean sending = false;

    /**
     * Builds the parameters for one send. With forText false, the full status goes in "status" and
     * any attached picture file in "pic". With forText true, the text is already in the rendered
     * image, so "pic" is that file. "status" is then set only for reposts, holding the user's own
     * text without retweetText. So a too-long repost sends the user's comment as status and the
     * reposted text as the image.
     */
    private Bundle buildStatusBundle(boolean forText, String status, String platform) {

        Bundle params = new Bundle();
        // The same file name is used by sendToNextPlatform and deleteTempImage; all three must
        // stay in step.
        String tmpFilename = "textPicTmp.jpg";

        if (!forText) {
            params.putString("status", status);
        } else if (!TextUtils.isEmpty(retweetText)) {
            params.putString("status", removeOtherMentions(platform, statusEditText.getText()
                    .toString()));
        }
        params.putString("clientIp", "");
        if (forText) {
            String outputFilename = getFilesDir().getAbsolutePath() + File.separator
                    + tmpFilename;
            params.putString("pic", outputFilename);
        } else {
            if (statusView.getPicAttached()) {
                params.putString("pic", statusView.getPicFile().getAbsolutePath());
            }
        }
        return params;
    }

    private String removeOtherMentions(String platform, String status) {
        Iterator<String> keyItr = mentionsByUser.keySet().iterator();
        String tmp = status;
        while (keyItr.hasNext()) {
            String user = keyItr.next();
            if (!user.equals(platform)) {
                for (String mention : mentionsByUser.get(user)) {
                    tmp = tmp.replaceAll("@" + mention, "");
                }
            }
        }
        return tmp;
    }

    /**
     * Starts picking a mention for one platform. It inserts "@" at the cursor, places the cursor
     * after it, shows the loading panel, disables input and asks that platform's handler for
     * friends. The friend list then arrives through the request-type-1 branches of onResult,
     * onProgress and onError. A failed handler lookup is only logged.
     */
    void startMention(String user) {
        currentMentionUser = user;
        if (!mentionsByUser.containsKey(user)) {
            mentionsByUser.put(user, new ArrayList<String>());
        }
        mentionInProgress = true;
        int selectionStart = statusEditText.getSelectionStart();
        statusEditText.getEditableText().insert(selectionStart, "@");
        statusEditText.setSelection(selectionStart + 1);
        statusView.progressText.setText(R.string.loading);
        statusView.loadingPanel.setVisibility(View.VISIBLE);
        statusView.setInputEnabled(false);

        try {
            StatusHandlerFactory.getHandler(currentMentionUser).fetchFriends(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Spec that ImageComposer renders: the status text over the background drawable, with the
     * signature drawable as footer.
     */
    private static ImageSpec buildShareInfo(String status) {
        ImageSpec info = new ImageSpec();
        info.text = status;
        info.imageResId = R.drawable.wordbackground;
        info.footerResId = R.drawable.zte_signature;
        return info;
    }

    /**
     * Maps callback request types 2 to 5 to platform keys. Any other type gives an empty string.
     */
    private static String platformName(int type) {
        String name = "";
        switch (type) {
            case 2:
                name = "sina";
                break;
            case 3:
                name = "qweibo";
                break;
            case 4:
                name = "facebook";
                break;
            case 5:
                name = "twitter";
                break;
        }
        return name;
    }

    /**
     * Sets the result and then calls super.finish() directly, bypassing the overridden finish and
     * its discard prompt. In repost mode the result is OK only if repostSucceeded. Otherwise it is
     * OK if any recorded send is true; for example, [false, true] gives OK.
     */
    private void finishWithResult() {
        if (repostHandler != null) {
            setResult(repostSucceeded ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        } else {
            setResult(sendResults.contains(true) ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        }
        super.finish();

    }

    /**
     * Display title for a platform key. Unknown keys give an empty string, so they add nothing to
     * the joined names in confirmAndSubmit.
     */
    final String platformTitle(String platform) {
        if (platform.equals("facebook")) {
            return getString(R.string.facebook_title);
        } else if (platform.equals("twitter")) {
            return getString(R.string.twitter_title);
        } else if (platform.equals("sina")) {
            return getString(R.string.sina_title);
        } else if (platform.equals("qweibo")) {
            return getString(R.string.qweibo_title);
        }
        return "";
    }

    /**
     * Removes the rendered image. Callers run it only once no platform is left in the queue to
     * upload it.
     */
    private void deleteTempImage() {
        File tempImageFile = new File(getFilesDir().getAbsolutePath() + File.separator
                + "textPicTmp.jpg");
        if (tempImageFile.exists()) {
            tempImageFile.delete();
        }
    }

    /**
     * Acts only once the queue is empty. It then always hides the loading panel, but finishes only
     * when exactly platformCount results are recorded and none is false. Example: platformCount 2
     * with [true, true] finishes; [true, false] keeps the screen open.
     */
    final void checkAllSent() {
        if (selectedPlatforms.isEmpty()) {
            statusView.loadingPanel.setVisibility(View.GONE);
            if (!(sendResults.size() == platformCount && !sendResults.contains(false))) {
                return;
            }
            finishWithResult();
        }
    }

    // Sends to the first platform that can be handled; the remaining ones follow from the callbacks.
    private void sendToNextPlatform() {

        // The image is rendered at most once per call and reused when a platform throws and the
        // loop moves on.
        boolean imageSaved = false;

        // The loop moves on only when the current platform throws. The first platform that gets a
        // request ends the call with return. The next send starts from a callback, which relies on
        // onResult having already removed the finished platform; otherwise the same platform would
        // be sent again.
        for (String platform : selectedPlatforms) {
            try {
                SearchResultHandler handler = StatusHandlerFactory.getHandler(platform);

                String status = statusEditText.getText().toString()
                        + retweetText;
                status = removeOtherMentions(platform, status);

                // Text too long for the platform: render it into an image instead
                if (handler.exceedsLimit(status)) {
                    if (!imageSaved) {
                        ImageSpec info;
                        // For a repost the image holds only the reposted text, and
                        // buildStatusBundle sends the user's own text as "status". Otherwise the
                        // image holds the whole status.
                        if (TextUtils.isEmpty(retweetText)) {
                            info = buildShareInfo(status);
                        } else {
                            info = buildShareInfo(retweetText);
                        }

                        Bitmap bitmap;
                        // Source order is attached picture, then the imageUrl bitmap, then text
                        // only. Before the first send, submitStatus checks that loadBitmap returns
                        // this URL's bitmap, or fetches it first.
                        if (statusView.getPicAttached()) {
                            bitmap = ImageComposer.createComposedImage(this, info,
                                    statusView.getPicBitmap());
                        } else if (imageUrl != null) {
                            bitmap = ImageComposer.createComposedImage(this, info,
                                    ImageLoader.loadBitmap(imageUrl, false));
                        } else {
                            bitmap = ImageComposer.createTextImage(this, info);
                        }

                        try {
                            FileOutputStream fos = new FileOutputStream(getFilesDir()
                                    .getAbsolutePath()
                                    + File.separator + "textPicTmp.jpg");
                            // Writes a JPEG at quality 100 over the temporary file shared by every
                            // platform in this submit. The bitmap is recycled afterwards, so it
                            // must not be used again.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            fos.flush();
                            fos.close();
                            bitmap.recycle();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Set even if writing failed, so later platforms in this loop do not
                        // render again.
                        imageSaved = true;
                    }
                    // The handler's refreshing flag marks image mode for buildStatusBundle and the
                    // check below. It is cleared again right after the request is started.
                    handler.setRefreshing(true);
                }

                Bundle params = buildStatusBundle(handler.getRefreshing(), status, platform);
                // Text-only sends with no attached picture pass the remote image URL as "pic"
                // instead of a file path.
                if (!handler.getRefreshing() && !statusView.getPicAttached() && imageUrl != null) {
                    String url = imageUrl;
                    String ext = MimeTypeMap.getSingleton().getFileExtensionFromUrl(imageUrl);
                    // An extension is appended only when MimeTypeMap finds none in the URL and
                    // isGifImage is set.
                    if (TextUtils.isEmpty(ext)) {
                        if (isGifImage) {
                            url = MiscUtils.appendGifExtension(true, imageUrl);
                        }
                    }
                    params.putString("pic", url);
                }

                handler.searchFriends(this, params);
                handler.setRefreshing(false);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Checks the input and asks for confirmation when the text is too long for some platforms.
    void confirmAndSubmit() {
        // Stops only when there is no retweet text, the field is empty and no picture is attached;
        // any one of these is enough to go on.
        if (TextUtils.isEmpty(retweetText) && statusEditText.getText().length() == 0
                && !statusView.getPicAttached()) {
            statusView.showToast(R.string.update_status_no_data_alert);
        } else {
            // Rebuilt from the composer's selection on each submit, so entries left over from an
            // earlier attempt are dropped.
            selectedPlatforms.clear();
            selectedPlatforms.addAll(statusView.selectedTypes);
            // In repost mode an over-long comment is refused with a toast, and the warning dialog
            // is never offered.
            if (repostHandler != null && repostHandler.isOverLimit(statusEditText.getText())) {
                statusView.showToast(R.string.exceed_text_length);
            } else {
                // The warning applies only to new posts, and only while
                // "is_exceed_text_prompt_again" in the session preferences is true (true by
                // default). The dialog's confirm listener receives the check box.
                if (repostHandler == null && getSharedPreferences("zte_social_club_session", MODE_PRIVATE)
                        .getBoolean("is_exceed_text_prompt_again", true)) {
                    String exceededPlatforms = "";
                    for (String platform : selectedPlatforms) {
                        // "weixin" entries never take part in the length check.
                        if (!"weixin".equals(platform)) {
                            try {
                                // Only the typed text is measured here, whereas sendToNextPlatform
                                // measures the typed text plus retweetText.
                                if (StatusHandlerFactory.getHandler(platform).exceedsLimit(
                                        statusEditText.getText().toString())) {
                                    // Titles are joined with R.string.and, e.g. two platforms give
                                    // title1 + and + title2.
                                    if (!TextUtils.isEmpty(exceededPlatforms)) {
                                        exceededPlatforms = exceededPlatforms + getString(R.string.and);
                                    }
                                    exceededPlatforms = exceededPlatforms + platformTitle(platform);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(exceededPlatforms)) {
                        String message = String.format(getString(R.string.exceed_text_attention),
                                exceededPlatforms);
                        exceedTextDialog = new Dialog(this, R.style.zteDialogTheme);
                        View view = getLayoutInflater().inflate(R.layout.network_prompt_dialog, null);
                        CheckBox promptBox = (CheckBox) view.findViewById(R.id.network_prompt_box);
                        exceedTextDialog.setContentView(view);
                        exceedTextDialog.setCancelable(false);
                        ((TextView) view.findViewById(R.id.txt_confirmdialog_title))
                                .setText(R.string.attention_title);
                        ((TextView) view.findViewById(R.id.network_prompt_text)).setText(message);
                        ((Button) view.findViewById(R.id.alertdialog_btn_confirm))
                                .setOnClickListener(new UpdateStatusExceedPromptListener(this, promptBox));
                        ((Button) view.findViewById(R.id.alertdialog_btn_cancel))
                                .setOnClickListener(new UpdateStatusDismissListener(this));
                        exceedTextDialog.show();
                        // Leaves submitting to the dialog's listeners; submitStatus is not called
                        // on this path.
                        return;
                    }
                }
                submitStatus();
            }
        }
    }

    /**
     * Hides the soft keyboard using the edit field's window token.
     */
    final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(statusEditText.getWindowToken(), 0);
    }

    /**
     * Turns a friend-list entry into a name through the current mention platform's handler. It
     * returns an empty string if the lookup or extraction throws.
     */
    protected final String spannedToText(Spanned data) {
        String name = "";
        try {
            name = StatusHandlerFactory.getHandler(currentMentionUser).extractName(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * Works on a copy, so the caller's list is untouched, and removes "facebook" from the mention
     * choices. With one platform left, mention picking starts directly. Otherwise a chooser opens
     * whose listener gets the keys in the same order as the titles, so the picked index maps to
     * its key.
     */
    protected final void showPlatformChooser(final List<String> platforms) {
        List<String> tmp = new ArrayList<String>(platforms);
        tmp.remove("facebook");
        if (tmp.size() == 1) {
            startMention(tmp.get(0));
        } else {
            UpdateStatusTypeItemListener listener = new UpdateStatusTypeItemListener(this,
                    tmp.toArray(new String[0]));
            int optionCount = tmp.size();
            List<String> options = new ArrayList<String>();
            for (int i = 0; i < optionCount; i++) {
                options.add(platformTitle(tmp.get(i)));
            }
            platformDialog = MiscUtils.createSelectDialog(this,
                    getString(R.string.selectSnsTypeTitle), options.toArray(new String[0]),
                    listener);
            platformDialog.show();
        }
    }

    /**
     * Starts publishing for the queue built by confirmAndSubmit. The repost goes first when its
     * platform is selected. "weixin" goes through a share chooser, and the other platforms are
     * sent one by one through sendToNextPlatform.
     */
    protected final void submitStatus() {
        boolean skipWeixin = false;

        platformCount = selectedPlatforms.size();
        // Outcomes from an earlier submit are dropped, so they do not count toward checkAllSent.
        sendResults.clear();

        String targetPlatform;

        // The repost platform is taken out of the queue so it is not also sent as an ordinary
        // status. skipWeixin then ends this method after the UI setup, and the other platforms
        // only start from the type-6 branches of onProgress and onError.
        if (repostHandler != null && selectedPlatforms.contains(shareType)) {
            targetPlatform = shareType;
            repostSucceeded = false;
            String status = removeOtherMentions(shareType, statusEditText.getText()
                    .toString());
            Bundle params = buildStatusBundle(repostHandler.isPending(), status, shareType);
            repostHandler.publish(this, params);
            skipWeixin = true;
            selectedPlatforms.remove(shareType);
        } else if (selectedPlatforms.isEmpty()) {
            statusView.showToast(R.string.choose_social_type_note);
            return;
        }

        String[] items = { getString(R.string.share_to_weixing),
                getString(R.string.share_to_wx_timeline) };

        // options is the same list object as selectedPlatforms, so removing "weixin" through it
        // changes the queue.
        List<String> options = selectedPlatforms;
        if (options.contains("weixin")) {
            shareChooserDialog = MiscUtils.createSelectDialog(this,
                    getString(R.string.share_to_title), items, new UpdateStatusPickerItemListener(
                            this));
            shareChooserDialog.show();
            // When "weixin" is the only entry, it is removed here so nothing else is sent. The
            // selection flag is saved here because the later save is skipped on an empty queue.
            if (options.size() == 1) {
                if (repostHandler == null) {
                    SessionPreferences.setUpdateStatusFlag(this, options.toString());
                }
                options.remove("weixin");
            }
        }

        if (!selectedPlatforms.isEmpty()) {
            statusView.setInputEnabled(false);
            sending = true;
            statusView.progressText.setText(R.string.sending_now);
            statusView.loadingPanel.setVisibility(View.VISIBLE);
            if (repostHandler == null) {
                // Saves the list's text, e.g. "[sina, qweibo]", only when more than one provider
                // is available. A non-empty flag makes onCreate skip selecting every available
                // platform.
                new SourceRegistry();
                if (SourceRegistry.getAvailableProviders().size() > 1) {
                    SessionPreferences.setUpdateStatusFlag(this, selectedPlatforms.toString());
                }
            }

            selectedPlatforms.remove("weixin");
            if (skipWeixin) {
                return;
            }

            boolean exceeded = false;

            // exceeded becomes true when the typed text plus retweetText is over the limit of any
            // queued platform; the loop stops at the first such platform.
            Iterator<String> itemIterator = selectedPlatforms.iterator();
            while (itemIterator.hasNext()) {
                targetPlatform = itemIterator.next();
                try {
                    exceeded = StatusHandlerFactory.getHandler(targetPlatform).exceedsLimit(
                            statusEditText.getText().toString()
                                    + retweetText);
                    if (exceeded) {
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A rendered image that needs the imageUrl bitmap waits for it. If loadBitmap returns
            // null, displayImage fetches it and onImageLoaded starts the send.
            if (imageUrl != null && exceeded) {
                try {
                    if (ImageLoader.loadBitmap(imageUrl, false) != null) {
                        sendToNextPlatform();
                    } else {
                        ImageLoader.displayImage(0, null, imageUrl, this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                sendToNextPlatform();
            }
        }
    }

    /**
     * Handles completion of a request by type. The statusView check drops callbacks arriving after
     * onDestroy has cleared it.
     */
    @Override
    public final void onProgress(int requestType) {
        if (statusView == null) {
            return;
        }
        if (requestType == 1) {
            if (friendListEmpty) {
                statusView.loadingPanel.setVisibility(View.GONE);
                statusView.showToast(R.string.no_social_friends);
                statusView.setInputEnabled(true);
                return;
            }
            // Opens the friend list: the field shrinks to one line, the prompt is inserted and
            // selected, the bottom panels hide and the list shows. The empty filter lists every
            // friend.
            int position = statusEditText.getSelectionStart();
            statusEditText.getLayoutParams().height = lineHeight;
            statusEditText.getEditableText().insert(position, promptText);
            statusEditText.setSelection(position, position + promptText.length());
            statusView.loadingPanel.setVisibility(View.GONE);
            statusView.bottomPanel.setVisibility(View.GONE);
            statusView.bottomSection.setVisibility(View.GONE);
            statusView.friendsList.setVisibility(View.VISIBLE);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(statusEditText, InputMethodManager.SHOW_IMPLICIT);
            friendsAdapter.getFilter().filter("");
        } else if (requestType == 6) {
            // onResult has already passed the repost's Boolean result to setBusy; the outcome is
            // read back through isBusy.
            repostSucceeded = repostHandler.isBusy();
            statusView.showToast(repostSucceeded ? R.string.weibo_update_succeed_by_actions
                    : R.string.weibo_update_failed_by_actions);
            checkAllSent();
            // Starts the ordinary platforms, which submitStatus left waiting for the repost to
            // finish.
            sendToNextPlatform();
        } else {
            String platformName = platformName(requestType);
            try {
                // onResult has already passed this platform's Boolean result to setLoading; the
                // toast text depends on what getLoading returns.
                lastSendSucceeded = StatusHandlerFactory.getHandler(platformName).getLoading();
                String msg = lastSendSucceeded ? getString(R.string.update_status_success)
                        : getString(R.string.update_status_failure);
                statusView.showToastText(new StringBuilder(msg).append("(")
                        .append(platformTitle(platformName)).append(")").toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // When the queue is empty, checkAllSent may finish and sendToNextPlatform does
            // nothing. Otherwise the next platform starts.
            checkAllSent();
            sendToNextPlatform();
        }
        statusView.setInputEnabled(true);
        sending = false;
    }

    @Override
    public void finish() {
        // Three paths. An early exit from onCreate closes at once. A new post with blank text, or
        // a send in progress, closes with its result; since && binds before ||, sending alone is
        // enough. Anything else asks whether to discard the text.
        if (finishRequested) {
            super.finish();
        } else if (getIntent().getIntExtra("title", -1) != R.string.weibo_repost
                && PhoneticKeyUtil.isBlank(statusEditText.getText().toString()) || sending) {
            finishWithResult();
        } else {
            discardDialog = MiscUtils.createTwoButtonDialog(this,
                    getString(R.string.attention_title), getString(R.string.editRemind), this,
                    this, null);
            discardDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards to the composer, which handles results of activities it started.
        statusView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open friend list and restores the layout, and only leaves the
        // screen when no list is shown.
        if (statusView.friendsList.getVisibility() == View.VISIBLE) {
            statusEditText.getLayoutParams().height = ViewGroup.LayoutParams.FILL_PARENT;
            statusView.friendsList.setVisibility(View.GONE);
            statusView.bottomPanel.setVisibility(View.VISIBLE);
            statusView.bottomSection.setVisibility(View.VISIBLE);
            mentionInProgress = false;
            statusView.setInputEnabled(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        // Confirm discards the text and closes with the current result; cancel only dismisses the
        // prompt.
        if (view.getId() == R.id.alertdialog_btn_confirm) {
            discardDialog.dismiss();
            finishWithResult();
        } else if (view.getId() == R.id.alertdialog_btn_cancel) {
            discardDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard visible and resizes the window around it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.update_status);
        // These lists are created first because the adapter and every callback read them.
        timelineItems = new ArrayList<Spanned>();
        sendResults = new ArrayList<Boolean>();
        selectedPlatforms = new ArrayList<String>();
        statusTextParser = new MentionHighlighter();
        friendsAdapter = new FriendSearchAdapter(this, timelineItems);

        promptText = getString(R.string.please_input_username);
        lineHeight = (int) getResources().getDimension(R.dimen.one_line_height);

        Intent intent = getIntent();
        if (intent != null) {
            shareType = intent.getStringExtra("type");
            imageUrl = intent.getStringExtra("imageUrl");
            isGifImage = intent.getBooleanExtra("isGif", false);

            // Status, retweet, title and atUserName extras are read only when "type" is set.
            if (!TextUtils.isEmpty(shareType)) {
                if (intent.getStringExtra("status") != null) {
                    String status = intent.getStringExtra("status");
                    mentionsByUser.put(shareType,
                            statusTextParser.extractMentions(status));
                }

                if (intent.getStringExtra("retweet_status") != null) {
                    retweetText = intent.getStringExtra("retweet_status");
                    retweetText = statusTextParser
                            .stripInvalidMentions(retweetText);
                }

                // Any non-zero "title" means repost mode. If createHandler throws, repostHandler
                // stays null and the screen acts as a new post.
                if (intent.getIntExtra("title", 0) != 0) {
                    try {
                        repostHandler = UpdateHandlerFactory.createHandler(shareType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (intent.getStringExtra("atUserName") != null) {
                    atUserName = intent.getStringExtra("atUserName");

                    mentionsByUser.put(shareType,
                            statusTextParser.extractMentions(atUserName));
                }
            }
        }

        // Without a provider for shareType, the activity shows a toast, sets finishRequested and
        // finishes before the composer is built.
        if (!TextUtils.isEmpty(shareType)) {
            new SourceRegistry();
            if (!SourceRegistry.isProviderAvailable(shareType)) {
                Toast.makeText(ZteApp.getInstance(), R.string.contact_not_exist,
                        Toast.LENGTH_SHORT).show();
                finishRequested = true;
                finish();
                return;
            }
        }

        // The composer receives repostHandler, which may be null.
        statusView = new StatusComposer(this, repostHandler);
        statusView.init();
        statusView.friendsList.setAdapter(friendsAdapter);
        statusEditText = statusView.contentEdit;
        if (!TextUtils.isEmpty(atUserName)) {
            statusView.contentEdit.setText(atUserName);
        }
        statusView.sendButton.setOnClickListener(new UpdateStatusSubmitListener(this));
        statusView.atButton.setOnClickListener(new UpdateStatusSendListener(this));
        statusView.friendsList.setOnItemClickListener(new UpdateStatusMentionItemListener(this));

        sidebarHelper = new WeChatShareHelper(this, statusView);

        if (repostHandler != null) {
            repostHandler.bindIntent(statusView, getIntent());
        }
        // Simulates a tap on shareType's icon when the composer has not already selected it.
        if (shareType != null && !statusView.selectedTypes.contains(shareType)) {
            if (shareType.equals("facebook")) {
                statusView.facebookIcon.performClick();
            } else if (shareType.equals("twitter")) {
                statusView.twitterIcon.performClick();
            } else if (shareType.equals("sina")) {
                statusView.sinaIcon.performClick();
            } else if (shareType.equals("qweibo")) {
                statusView.qweiboIcon.performClick();
            }
        }

        // With no saved selection flag and nothing selected yet, each available provider is
        // selected, plus "weixin" when the composer allows it.
        if (TextUtils.isEmpty(SessionPreferences.getUpdateStatusFlag(this))) {
            if (statusView.selectedTypes.isEmpty()) {
                new SourceRegistry();
                if (SourceRegistry.isProviderAvailable("sina")) {
                    statusView.sinaIcon.performClick();
                }
                if (SourceRegistry.isProviderAvailable("qweibo")) {
                    statusView.qweiboIcon.performClick();
                }
                if (SourceRegistry.isProviderAvailable("facebook")) {
                    statusView.facebookIcon.performClick();
                }
                if (SourceRegistry.isProviderAvailable("twitter")) {
                    statusView.twitterIcon.performClick();
                }
                if (statusView.canShareWeixin()) {
                    statusView.weixinIcon.performClick();
                }
            }
        }
    }

    /**
     * Reached after submitStatus used displayImage to fetch imageUrl. The arguments are ignored;
     * the first send starts.
     */
    @Override
    public final void onImageLoaded(int width, View view, Bitmap bitmap, String url) {
        sendToNextPlatform();
    }

    /**
     * Handles a failed request by type. No entry is added to sendResults and checkAllSent is not
     * called, so the screen stays open after a failure.
     */
    @Override
    public final void onError(Exception error, int requestType) {
        if (statusView == null) {
            return;
        }
        String errorMessage;
        // A failed friend fetch passes an AdapterException to the mention platform's provider,
        // hides loading and ends mention mode.
        if (requestType == 1) {
            if (error instanceof AdapterException) {
                try {
                    AccountFactory.getProvider(currentMentionUser)
                            .handleError(error, this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            statusView.loadingPanel.setVisibility(View.GONE);
            errorMessage = getString(R.string.get_social_friends_failure);
            mentionInProgress = false;
        } else if (requestType == 6) {
            // A failed repost leaves repostSucceeded false, as set at publish, and the ordinary
            // platforms still start if any are queued.
            if (error instanceof AdapterException) {
                try {
                    AccountFactory.getProvider(shareType)
                            .handleError(error, this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            errorMessage = getString(R.string.weibo_update_failed_by_actions);
            if (selectedPlatforms.isEmpty()) {
                statusView.loadingPanel.setVisibility(View.GONE);
            } else {
                sendToNextPlatform();
            }
        } else {
            String platformName = platformName(requestType);
            if (error instanceof AdapterException) {
                try {
                    AccountFactory.getProvider(platformName)
                            .handleError(error, this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The failed platform leaves the queue before the next send, so it is not retried. The
            // toast names it by its raw key, not its title.
            selectedPlatforms.remove(platformName);
            if (selectedPlatforms.isEmpty()) {
                statusView.loadingPanel.setVisibility(View.GONE);
            } else {
                sendToNextPlatform();
            }
            errorMessage = new StringBuilder(getString(R.string.update_status_failure))
                    .append("(").append(platformName).append(")").toString();
        }
        // The rendered image is removed after an error once no platform is left to send, because
        // a send started above may still upload it.
        if (selectedPlatforms.isEmpty()) {
            deleteTempImage();
        }
        statusView.showToastText(errorMessage);
        statusView.setInputEnabled(true);
        sending = false;
    }

    /**
     * Stores a request's result by type. Null results are ignored, so friendListEmpty keeps its
     * earlier value in that case.
     */
    @Override
    public final void onResult(Object result, int type) {
        if (result == null || statusView == null) {
            return;
        }
        if (type == 1) {
            // The friend list goes to the adapter, tagged with the current mention platform, and
            // to that platform's handler.
            timelineItems.clear();
            @SuppressWarnings("unchecked")
            List<FriendItem> data = (List<FriendItem>) result;
            friendListEmpty = data.isEmpty();
            friendsAdapter.updateData(data, currentMentionUser);
            friendsAdapter.notifyDataSetChanged();
            try {
                StatusHandlerFactory.getHandler(currentMentionUser).setFriends(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (type == 6) {
            // The repost outcome is both kept in the handler and counted toward platformCount.
            repostHandler.setBusy((Boolean) result);
            sendResults.add((Boolean) result);
        } else {
            String platformName = platformName(type);
            try {
                StatusHandlerFactory.getHandler(platformName).setLoading((Boolean) result);
                sendResults.add((Boolean) result);
                // Removing the finished platform here lets the next sendToNextPlatform pick the
                // following one.
                selectedPlatforms.remove(platformName);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Once the last queued platform reports, the rendered image is no longer needed.
            if (selectedPlatforms.isEmpty()) {
                deleteTempImage();
            }
        }
    }

    /**
     * After the early exit in onCreate nothing was built, so only the superclass runs. Otherwise
     * open dialogs are dismissed so they do not outlive the activity's window.
     */
    @Override
    protected void onDestroy() {
        if (finishRequested) {
            super.onDestroy();
        } else {
            if (platformDialog != null) {
                platformDialog.dismiss();
                platformDialog = null;
            }

            if (exceedTextDialog != null) {
                exceedTextDialog.dismiss();
                exceedTextDialog = null;
            }

            if (discardDialog != null) {
                discardDialog.dismiss();
                discardDialog = null;
            }

            if (shareChooserDialog != null) {
                shareChooserDialog.dismiss();
                shareChooserDialog = null;
            }

            // With statusView cleared, any late callback returns at its statusView null check.
            statusView.release();
            statusView = null;

            sidebarHelper.release();
            sidebarHelper = null;

            if (repostHandler != null) {
                // Cancels whatever the repost handler still has pending before dropping it.
                repostHandler.cancel();
                repostHandler = null;
            }

            // Releases the handlers obtained from StatusHandlerFactory during this screen's sends
            // and mention lookups.
            StatusHandlerFactory.releaseHandlers();

            super.onDestroy();
        }
    }
}
