package com.talletia.hub.netease.task;

import android.os.Bundle;

import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.adapter.mblog.MicroblogService;
import com.talletia.hub.task.CallbackTask;
import com.talletia.hub.view.letter.ResultCallback;

public final class NeteaseFetchTask extends
        CallbackTask<Bundle, Void, Object> {
    MicroblogService adapter;

    public NeteaseFetchTask(ResultCallback<Object> callBack,
            MicroblogService adapter) {
        super(callBack, 0);
        this.adapter = adapter;
    }

    @Override
    protected final Object runInBackground(Bundle... params)
            throws AdapterException {
        return this.adapter.loadComment(params[0]);
    }
}
