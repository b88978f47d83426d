/*
 * Turns a JSON array of status objects into Microblog entries. parseStatuses walks the array and
 * hands each object to parseStatus. parseStatus fills author, platform, text and time, and for
 * reposts and replies it also builds a nested entry for the earlier post. parseText splits one
 * image link out of each text into the entry's location. Any JSON or date failure ends the whole
 * call with an AdapterException.
 */
package com.talletia.hub.adapter.mblog.parser;

import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.adapter.data.Microblog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StatusParser {

    /**
     * 使用json解析一条微博信息
     * 
     * @param jsonObj json对象
     * @return 一条微博信息
     * @throws AdapterException 解析错误
     */
    private static Microblog parseStatus(JSONObject jsonObj) throws AdapterException {
        // Any missing key ("id", "flag", the text fields or "created_at") raises JSONException,
        // which is rethrown below with code -2.
        Microblog status = new Microblog();
        try {
            status.author = jsonObj.getString("id");
            status.platform = "netease";
            // A flag other than these three leaves text and retweetedPost unset, but the date is
            // still parsed.
            if (jsonObj.getString("flag").equals("NORMAL")) {
            	// 纯文字
                parseText(jsonObj.getString("text"), status);
            } else if (jsonObj.getString("flag").equals("RETWEET")) {
            	// 转发
                parseText(jsonObj.getString("text"), status);
                status.retweetedPost = new Microblog();
                parseText(jsonObj.getString("root_in_reply_to_status_text"), status.retweetedPost);
            } else if (jsonObj.getString("flag").equals("REPLY")) {
                // 回复
            	parseText(jsonObj.getString("text"), status);
                status.retweetedPost = new Microblog();
                parseText(jsonObj.getString("in_reply_to_status_text"), status.retweetedPost);
            }
            // The time is stored as epoch milliseconds. An empty date, the literal "null" or a
            // mismatched format throws from parseDate.
            status.createdTime = parseDate(jsonObj.getString("created_at"),
                                           "EEE MMM dd HH:mm:ss z yyyy").getTime();
        } catch (JSONException e) {
            e.printStackTrace();
            throw new AdapterException(e, -2);
        }
        return status;
    }
    
    /**
     * 解析日期
     * 
     * @param str 时间字符串
     * @param format 时间格式
     * @return 时间
     * @throws AdapterException 解析错误
     */
    private static Date parseDate(final String str, 
    		                      final String format) 
    		                      throws AdapterException {
        // These are rejected with code -3 before parsing is tried. Format mismatches are reported
        // separately with code -2.
        if (null == str || "".equals(str) || "null".equals(str)) {
            throw new AdapterException("Unexpected format(" + str + "), empty str!",
                                       -3);
        }

        // An English locale lets day and month names such as "Tue" and "Jun" match whatever the
        // default locale is. A new formatter is made for each call, so none is shared between
        // threads.
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.ENGLISH);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date date = null;
        try {
        	synchronized (sdf) {
        		date = sdf.parse(str);
			}
        } catch (ParseException e) {
            throw new AdapterException("Unexpected format(" + str + ")",
                                       -2);
        }
        return date;

    }
    
    /**
     * 解析json, 从json得到一条微博信息列表
     * 
     * @param jsonStr json字符串
     * @return 一条微博信息列表
     * @throws AdapterException 解析错误
     */
    public static List<Microblog> parseStatuses(final String jsonStr) throws AdapterException {
        // An empty array gives an empty list. One bad element throws and discards all entries
        // built so far.
        List<Microblog> statuses = new ArrayList<Microblog>();
        try {
            JSONArray jsonArray = new JSONArray(jsonStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                statuses.add(parseStatus(jsonArray.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new AdapterException(e, -2);
        }
        return statuses;
    }    
    
    /**
     * 将文字中的图片链接与正文分开
     */
    private static void parseText(String inputText, Microblog status) throws JSONException {
    	if (inputText.startsWith("http://126.fm/")){
			int endIndex = inputText.indexOf(" ");
			if (endIndex < 0) {
				// 只有链接, 没有文字
				endIndex = inputText.length();
			}
			String identifiedStr = inputText.substring(0, endIndex);
			try {
				// The link is URL-encoded as UTF-8 and placed as the url parameter of a 128x128
				// image address.
				status.location = "http://oimagec1.ydstatic.com/image?w=128&h=128&url="
						+ URLEncoder.encode(identifiedStr, "utf-8");
			} catch (UnsupportedEncodingException e) {
				// The encoding error is rethrown as JSONException so that parseStatus wraps it
				// like any other parse failure.
				throw new JSONException("Unsupported URL encoding exception");
			}
			// With no space, endIndex equals the length and the text is empty. Otherwise the
			// single space after the link is skipped.
			status.text = endIndex < inputText.length() ? inputText.substring(endIndex+1) : "";
		} else if (inputText.contains("http://126.fm/")){
			// Here the link is not at position 0, so startIndex is at least 1 and startIndex-1
			// below cannot go negative.
			int startIndex = inputText.indexOf("http://126.fm/");
			// The link ends at the first space after it, or at the end of the string.
			int endIndex = inputText.indexOf(" ", startIndex);
			if (endIndex < 0) {
				endIndex = inputText.length();
			}
			String identifiedStr = inputText.substring(startIndex, endIndex);
			try {
				status.location = "http://oimagec1.ydstatic.com/image?w=128&h=128&url="
						+ URLEncoder.encode(identifiedStr, "utf-8");
			} catch (UnsupportedEncodingException e) {
				throw new JSONException("Unsupported URL encoding exception");
			}
			status.text = inputText.substring(0, startIndex-1) + inputText.substring(endIndex);
		} else {
    		status.text = inputText;
    	}
    }
}
