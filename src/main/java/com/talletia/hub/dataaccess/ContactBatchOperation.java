/*
 * Queues ContentProviderOperations in the order they are added and submits them together to the
 * contacts provider authority, returning one URI per result. Callers add operations and may read
 * size() to learn the index the next operation will take, which back references depend on. They
 * then call apply(), which also empties the queue.
 */
package com.talletia.hub.dataaccess;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

// 收集联系人操作,并一次性批量提交
public final class ContactBatchOperation {

    private final ContentResolver resolver;
    private final ArrayList<ContentProviderOperation> operations;

    private final String logTag = "BatchOperation";

    public ContactBatchOperation(ContentResolver resolver) {
        this.resolver = resolver;
        operations = new ArrayList<ContentProviderOperation>();
    }

    public final void add(ContentProviderOperation operation) {
        operations.add(operation);
    }

    /* ---------------------------------------- */

    public final int size() {
        return operations.size();
    }

    /* ---------------------------------------- */

    public final List<Uri> apply() {
        List<Uri> results = new ArrayList<Uri>();
        // An empty queue returns an empty list without calling the provider.
        if (operations.size() == 0)
            return results;

        try {
            ContentProviderResult[] batchOperationResults = resolver.applyBatch(ContactsContract.AUTHORITY, operations);
            if ((batchOperationResults != null) && batchOperationResults.length > 0) {
                for (int i = 0; i < batchOperationResults.length; i++) {
                    // There is one entry per operation, in queue order. Results of updates and
                    // deletes carry a count instead of a URI, so their entries are null.
                    results.add(batchOperationResults[i].uri);
                }
            }
        } catch (OperationApplicationException ex) {
            Log.e(logTag, "storing contact data failed", ex);
        } catch (RemoteException ex) {
            Log.e(logTag, "storing contact data failed", ex);
        }
        // The queue is cleared after success and after failure alike, so a failed batch is dropped
        // rather than retried. After a failure the returned list is empty.
        operations.clear();

        return results;
    }
}
