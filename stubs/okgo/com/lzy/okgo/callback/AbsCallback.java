// Stand-in for OkGo 3's AbsCallback: no-op defaults for the optional callbacks.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

public abstract class AbsCallback<T> implements Callback<T> {
    @Override
    public void onError(Response<T> response) {
    }

    @Override
    public void onProgress(Progress progress) {
    }
}
