package com.talletia.main.view.component.usersearch;


import com.talletia.hub.adapter.AdapterException;
import com.talletia.hub.task.CallbackTask;
import com.talletia.hub.view.letter.ResultCallback;
import com.talletia.main.mblog.source.AccountException;
import com.talletia.main.mblog.source.AccountFactory;
import com.talletia.main.mblog.source.SourceProvider;
import com.talletia.main.model.Message2;

/**
 * Task that runs an account service's follow request with the given arguments.
 */
public final class FollowTask extends CallbackTask<Message2, Void, Object> {
    /**
     * Account service instance.
     */
    private SourceProvider service;

    /**
     * Constructor.
     *
     * @param listener
     *            Callback receiving the result
     * @param type
     *            Account type name
     * @param id
     *            Unique ID
     */
    public FollowTask(ResultCallback<Object> listener,
                      String type, int id) {
        // When the factory throws, the error is only logged and service stays null.
        super(listener, id);
        try {
            service = AccountFactory.getProvider(type);
        } catch (AccountException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Object runInBackground(Message2... params) throws AdapterException {
        service.follow(params[0]);
        return null;
    }
}
