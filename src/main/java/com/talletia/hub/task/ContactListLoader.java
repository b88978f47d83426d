/*
 * Reads every contact of one account through ContactManager on a worker thread and turns each
 * ZteContactModel into a ContactEntry. Each entry gets its names, per-character pinyin parts,
 * index letter, linked accounts, last-used value and initials. The entries are then sorted by
 * initials with this class's compare, and the Handler gets a message with what set to 0 before
 * call returns the list. Contacts linked to any account are filed under the index letter '#'.
 */
package com.talletia.hub.task;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.talletia.hub.adapter.data.NameValue;
import com.talletia.hub.domain.ZteContactModel;
import com.talletia.hub.service.ContactManager;
import com.talletia.hub.util.PinyinUtils;
import com.talletia.main.model.ContactEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

public final class ContactListLoader implements Comparator, Callable {

    private String accountName;
    private Handler handler;

    public ContactListLoader(String accountName, Handler handler) {
        this.accountName = accountName;
        this.handler = handler;
    }

    @Override
    public final Object call() {
        List<ZteContactModel> list = ContactManager.getAllContactsInfoFromContacts(accountName);
        List<ContactEntry> entriesList = new ArrayList<ContactEntry>();
        for (ZteContactModel contact : list) {
            ContactEntry entry = new ContactEntry();
            // name and displayName start out identical.
            entry.name = entry.displayName = contact.getName();
            entry.pinyinParts = new ArrayList<NameValue>();
            // pinyinParts receives one entry per character of the name.
            entry.pinyin = PinyinUtils.toPinyinList(contact.getName(), entry.pinyinParts);
            entry.contactId = contact.getContactId();
            entry.indexLetter = contact.getIndexLetter();
            // Clearing first makes links hold exactly the contact's accounts.
            entry.links.clear();
            entry.links.addAll(contact.accounts);
            entry.lastUsed = contact.getLastUsed();
            entry.initials = contact.getInitials();
            // The '#' prefix (code 35) sorts these entries ahead of letters, because compare
            // orders by character code: "#ZS" against "LS" gives 35 - 108, a negative result.
            if (!contact.accounts.isEmpty()) {
                entry.initials = "#" + entry.initials;
                entry.indexLetter = '#';
            }
            entriesList.add(entry);
        }
        Collections.sort(entriesList, this);
        Message msg = new Message();
        msg.what = 0;
        handler.sendMessage(msg);
        return entriesList;
    }

    @Override
    public final int compare(Object object1, Object object2) {
        ContactEntry entry1 = (ContactEntry) object1;
        ContactEntry entry2 = (ContactEntry) object2;
        String pinyin1 = entry1.initials;
        String pinyin2 = entry2.initials;

        // Empty initials values sort before all others and compare equal to each other.
        if (TextUtils.isEmpty(pinyin1) || TextUtils.isEmpty(pinyin2)) {
            return (TextUtils.isEmpty(pinyin1) ? 0 : 1) - (TextUtils.isEmpty(pinyin2) ? 0 : 1);
        } else {
            // Only the first character is lowercased, so later characters compare by case. For
            // "Ab" against "aB" the first characters match, then 'b' - 'B' = 32, so "aB" sorts
            // first.
            char char1 = Character.toLowerCase(pinyin1.charAt(0));
            char char2 = Character.toLowerCase(pinyin2.charAt(0));
            if (char1 == char2) {
                int len1 = pinyin1.length();
                int len2 = pinyin2.length();
                int min = len1 < len2 ? len1 : len2;
                // i and j always advance together and stop at the shorter length. A string that is
                // a prefix of the other sorts first through len1 - len2, e.g. "ZS" against "ZSF"
                // gives 2 - 3 = -1.
                for (int i = 1, j = 1; i < min && j < min; i++, j++) {
                    char1 = pinyin1.charAt(i);
                    char2 = pinyin2.charAt(j);
                    if (char1 != char2) {
                        return char1 - char2;
                    }
                }
                return len1 - len2;
            } else {
                // Different first letters decide by character code after lowercasing.
                return char1 - char2;
            }
        }
    }
}
