/*
 * Runs a direct-message conversation with one user: it loads pages of messages through the
 * account's provider, sends text with an optional picture, and deletes single messages or the
 * whole thread. Each task reports back through ResultCallback with an integer code, and the
 * branches show what each code means: 0 sending, 1 loading a page, 2 deleting one message, 3
 * deleting all. onResult changes messages, the list handed to SmsMessageAdapter, while onProgress
 * only calls notifyDataSetChanged, so a change shows once onProgress follows the matching
 * onResult. onDestroy dismisses dialogs and cancels every task it still holds.
 */
package com.talletia.main.view.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talletia.hub.R;
import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.adapter.data.OutgoingMessage;
import com.talletia.hub.util.AvatarUploader;
import com.talletia.hub.util.MiscUtils;
import com.talletia.hub.view.letter.ResultCallback;
import com.talletia.main.adapter.SmsMessageAdapter;
import com.talletia.main.mblog.source.AccountException;
import com.talletia.main.mblog.source.AccountFactory;
import com.talletia.main.mblog.source.SourceProvider;
import com.talletia.main.task.BundleLoadTask;
import com.talletia.main.task.BundleSaveTask;
import com.talletia.main.task.SinaQueryTask;
import com.talletia.main.task.SinaRefreshTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ZteDirectMessageActivity
  extends Activity
  implements ResultCallback<Object>
{
  /**
   * Upper bound that sendMessage enforces and resetInput shows; as a static field it is one value
   * for the whole process, and onCreate sets it back to 300.
   */
  public static int maxTextLength = 300;
  /**
   * Set once a picture span has been inserted into the input.
   */
  protected boolean imageInserted;
  public EditText messageInput;
  protected BundleLoadTask fetchTask;
  private BundleSaveTask sendTask;
  private SinaRefreshTask deleteTask;
  private SinaQueryTask historyTask;
  private TextView titleView;
  private View backButton;
  private Button sendButton;
  private FrameLayout chatListFrame;
  private ListView chatList;
  private File imageFile;
  private AvatarUploader imageUtil;
  List<OutgoingMessage> messages = new ArrayList();
  SmsMessageAdapter chatAdapter;
  SourceProvider account;
  private Bitmap picture;
  TextView charCountView;
  private String accountType;
  LinearLayout loadingLayout;
  private TextView loadOldMessageView;
  Dialog dialog;
  Dialog optionsDialog;
  String userId;
  private String userName;
  Handler handler;
  /**
   * Set when a page load returns nothing; onProgress code 1 then hides the load-older view.
   */
  private boolean noMoreMessages;
  /**
   * Next page number to request; starts at 1 and advances only after a non-empty page.
   */
  private int page = 1;
  /**
   * Position that onResult code 2 removes from messages.
   */
  int removeIndex;
  boolean active = true;
  
  // Clears the input and resets the remaining character count.
  static void resetInput(ZteDirectMessageActivity paramActivity)
  {
    paramActivity.messageInput.setText(null);
    paramActivity.charCountView.setText("" + maxTextLength);
  }
  
  protected final void loadMessages()
  {
    Bundle localBundle = new Bundle();
    localBundle.putString("uid", this.userId);
    // The provider gets string values: 20 messages per page and the current page number, so each
    // successful load moves on to the next page.
    localBundle.putString("count", String.valueOf(20));
    localBundle.putString("page", String.valueOf(this.page));
    this.fetchTask = new BundleLoadTask(this, this.account);
    this.fetchTask.execute(new Bundle[] { localBundle });
  }
  
  @Override
  public final void onProgress(int paramInt)
  {
    switch (paramInt)
    {
    // Code 3 (delete all) closes the screen; code 2 (delete one) and code 1 (page load) hide the
    // spinner and refresh; code 0 (send) refreshes and scrolls to the last message.
    case 3: 
      this.loadingLayout.setVisibility(View.GONE);
      finish();
      break;
    case 2: 
      this.loadingLayout.setVisibility(View.GONE);
      this.chatAdapter.notifyDataSetChanged();
      break;
    case 1: 
      this.loadingLayout.setVisibility(View.GONE);
      if (this.noMoreMessages) {
        this.loadOldMessageView.setVisibility(View.GONE);
      }
      this.chatAdapter.notifyDataSetChanged();
      break;
    case 0: 
      this.chatAdapter.notifyDataSetChanged();
      this.chatList.setSelection(this.messages.size() - 1);
      break;
    }
  }
  
  protected final void copyMessage(OutgoingMessage paramOutgoingMessage)
  {
    ((ClipboardManager)getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("", paramOutgoingMessage.subject));
    Toast.makeText(this, R.string.copyToClipboard, Toast.LENGTH_SHORT).show();
  }
  
  @Override
  public final void onError(Exception paramException, int paramInt)
  {
    // Adapter failures are first passed to the provider's own handler, then the code-specific
    // toast follows.
    if ((paramException instanceof AdapterException)) {
      this.account.handleError(paramException, this);
    }
    this.loadingLayout.setVisibility(View.GONE);
    switch (paramInt)
    {
    case 3: 
      Toast.makeText(this, R.string.deleteAllDirectMessageError, Toast.LENGTH_LONG).show();
      break;
    case 2: 
      Toast.makeText(this, R.string.deleteDirectMessageError, Toast.LENGTH_LONG).show();
      break;
    case 1: 
      Toast.makeText(this, R.string.getConversionListError, Toast.LENGTH_LONG).show();
      break;
    case 0: 
      int i;
      // A send error whose message contains "repeat content" gets the repeat warning; a null
      // exception or null message falls back to the generic send error.
      if ((paramException != null) && (paramException.getMessage() != null) && (paramException.getMessage().contains("repeat content"))) {
        i = R.string.sina_msg_repeat_warning;
      } else {
        i = R.string.sendDirectMessageError;
      }
      Toast.makeText(this, i, Toast.LENGTH_LONG).show();
    }
  }
  
  @Override
  public final void onResult(Object paramObject, int paramInt)
  {
    switch (paramInt)
    {
    case 3: 
      this.messages.clear();
      break;
    case 2: 
      if (!this.messages.isEmpty()) {
        this.messages.remove(this.removeIndex);
      }
      break;
    case 1: 
      if ((paramObject == null) || (((List)paramObject).isEmpty()))
      {
        this.noMoreMessages = true;
      }
      else
      {
        // Reversing around addAll puts the fetched page in front, itself reversed: messages [m3,
        // m4] and page [m2, m1] become [m4, m3, m2, m1] after addAll and [m1, m2, m3, m4] after
        // the second reverse.
        Collections.reverse(this.messages);
        this.messages.addAll((List)paramObject);
        Collections.reverse(this.messages);
        this.page += 1;
        this.noMoreMessages = false;
      }
      break;
    case 0: 
      // A successful send clears the input and appends the returned message at the end, where
      // onProgress code 0 scrolls.
      this.messageInput.setText("");
      OutgoingMessage localOutgoingMessage = (OutgoingMessage)paramObject;
      this.messages.add(localOutgoingMessage);
    }
  }
  
  protected final void loadHistory()
  {
    Bundle localBundle = new Bundle();
    localBundle.putString("uid", this.userId);
    this.historyTask = new SinaQueryTask(this);
    this.historyTask.execute(new Bundle[] { localBundle });
  }
  
  protected final void showMessageOptions(int paramInt)
  {
    // The chosen message is captured before paramInt is reused as the index into the option array,
    // which fixes the order delete, copy, delete all.
    DirectMessageMenuClickListener localDirectMessageMenuClickListener = new DirectMessageMenuClickListener(this, this.messages.get(paramInt));
    paramInt = 0;
    String arrayOfString[] = new String[3];
    arrayOfString[paramInt] = getString(R.string.deleteMessage);
    paramInt += 1;
    arrayOfString[paramInt] = getString(R.string.copyMessage);
    paramInt += 1;
    arrayOfString[paramInt] = getString(R.string.deleteAllMessage);
    this.optionsDialog = MiscUtils.createSelectDialog(this, getString(R.string.weiboFunction), arrayOfString, localDirectMessageMenuClickListener);
    this.optionsDialog.show();
  }
  
  protected final void deleteMessage(OutgoingMessage paramOutgoingMessage)
  {
    Bundle localBundle = new Bundle();
    localBundle.putString("id", paramOutgoingMessage.recipient);
    this.deleteTask = new SinaRefreshTask(this);
    this.deleteTask.execute(new Bundle[] { localBundle });
  }
  
  protected final void sendMessage()
  {
    int i;
    // i acts as a flag: the text must be non-empty and at most maxTextLength characters, so with
    // the default 300 a 301-character text is rejected with a toast and nothing is sent.
    if (this.messageInput.getText().length() == 0)
    {
      Toast.makeText(this, R.string.update_status_no_data_alert, Toast.LENGTH_SHORT).show();
      i = 0;
    }
    else if (this.messageInput.getText().length() > maxTextLength)
    {
      Toast.makeText(this, R.string.exceed_text_length, Toast.LENGTH_SHORT).show();
      i = 0;
    }
    else
    {
      i = 1;
    }
    if (i != 0)
    {
      Bundle localBundle = new Bundle();
      localBundle.putString("uid", this.userId);
      localBundle.putString("text", this.messageInput.getText().toString());
      // The picture path is attached only once onActivityResult has loaded a bitmap; imageFile is
      // the file that bitmap came from.
      if (this.picture != null) {
        localBundle.putString("pic", this.imageFile.getAbsolutePath());
      }
      this.sendTask = new BundleSaveTask(this, this.account);
      this.sendTask.execute(new Bundle[] { localBundle });
    }
  }
  
  @Override
  public void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
    // -1 is Activity.RESULT_OK; any other result code leaves the input untouched.
    if (paramInt2 == -1)
    {
      if (paramInt1 == 3021)
      {
        // For request code 3021 the picked item's file path is read from the _data column of the
        // content provider's row.
        Uri localUri = paramIntent.getData();
        Cursor localCursor = getContentResolver().query(localUri, null, null, null, null);
        if ((localCursor != null) && (localCursor.moveToNext()))
        {
          this.imageFile = new File(localCursor.getString(localCursor.getColumnIndex("_data")));
          localCursor.close();
        }
      }
      // The bitmap is shown inline by spanning an ImageSpan over a four-character placeholder
      // inserted at the cursor, so those characters are part of the text that is counted and sent.
      if (AvatarUploader.checkFile(this.imageFile, this))
      {
        this.picture = MiscUtils.loadScaledBitmap(this.imageFile);
        Editable localEditable = this.messageInput.getEditableText();
        paramInt1 = this.messageInput.getSelectionStart();
        SpannableString localSpannableString = new SpannableString("name");
        Drawable localDrawable = new BitmapDrawable(this.picture);
        // Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so text typed at either edge does not join the
        // span, and alignment 1 is ALIGN_BASELINE.
        localSpannableString.setSpan(new ImageSpan(localDrawable, 1), 0, localSpannableString.length(), 33);
        // The bounds widen the drawable by 18 pixels and heighten it by 20: a 100 by 80 drawable
        // is drawn from x 2 to 120 and y 0 to 100.
        localDrawable.setBounds(2, 0, localDrawable.getIntrinsicWidth() + 20, localDrawable.getIntrinsicHeight() + 20);
        localEditable.insert(paramInt1, localSpannableString);
        this.imageInserted = true;
      }
    }
  }
  
  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(null);
    // The limit is shared with QweiboDirectMessageActivity, which sets its own after this.
    maxTextLength = 300;
    getWindow().setSoftInputMode(3);
    setContentView(R.layout.new_message);
    this.loadingLayout = ((LinearLayout)findViewById(R.id.loading));
    this.loadOldMessageView = ((TextView)findViewById(R.id.loadOldMessage));
    this.backButton = findViewById(R.id.back_btn);
    this.titleView = ((TextView)findViewById(R.id.titlebar_text));
    this.messageInput = ((EditText)findViewById(R.id.msg_input));
    this.sendButton = ((Button)findViewById(R.id.msg_send_btn));
    this.chatList = ((ListView)findViewById(R.id.chat_listview));
    this.chatList.setDividerHeight(0);
    this.chatListFrame = ((FrameLayout)findViewById(R.id.chat_list_frame));
    this.charCountView = ((TextView)findViewById(R.id.edit_text_num));
    this.userId = getIntent().getStringExtra("userId");
    this.userName = getIntent().getStringExtra("userName");
    this.accountType = getIntent().getStringExtra("accountType");
    this.titleView.setText(this.userName);
    this.chatAdapter = new SmsMessageAdapter(this, this.userId);
    this.chatAdapter.setMessages(this.messages);
    this.chatList.setAdapter(this.chatAdapter);
    this.loadOldMessageView.setOnClickListener(new ZteDirectMessageExpandListener(this));
    this.messageInput.addTextChangedListener(new DirectMessageTextCounter(this));
    this.backButton.setOnClickListener(new DirectMessageBackClickListener(this));
    this.sendButton.setOnClickListener(new DirectMessageActionClickListener(this));
    this.chatList.setOnItemClickListener(new ZteDirectMessageItemClickListener(this));
    this.charCountView.setOnClickListener(new ZteDirectMessageSendListener(this));
    try
    {
      // If the provider lookup fails the exception is only logged and account stays null.
      this.account = AccountFactory.getProvider(this.accountType);
    }
    catch (AccountException localAccountException)
    {
      localAccountException.printStackTrace();
    }
    // The first page is requested before the handler and loader thread are set up.
    loadMessages();
    this.handler = new ZteDirectMessageHandler(this);
    new DirectMessageLoaderThread(this, (byte)0).start();
  }
  
  static void noOp() {}
  
  @Override
  protected void onDestroy()
  {
    this.active = false;
    // Dialogs are dismissed before super.onDestroy so none stays showing on a destroyed window.
    if (this.optionsDialog != null)
    {
      this.optionsDialog.dismiss();
      this.optionsDialog = null;
    }
    if (this.dialog != null)
    {
      this.dialog.dismiss();
      this.dialog = null;
    }
    super.onDestroy();
    // Each task still held is cancelled with cancel(true) and its reference cleared.
    if (this.sendTask != null)
    {
      this.sendTask.cancel(true);
      this.sendTask = null;
    }
    if (this.deleteTask != null)
    {
      this.deleteTask.cancel(true);
      this.deleteTask = null;
    }
    if (this.historyTask != null)
    {
      this.historyTask.cancel(true);
      this.historyTask = null;
    }
    if (this.fetchTask != null)
    {
      this.fetchTask.cancel(true);
      this.fetchTask = null;
    }
  }
}
