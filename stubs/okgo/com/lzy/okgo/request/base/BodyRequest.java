// Stand-in for OkGo 3's BodyRequest: form params, or a multipart body once files are added.
package com.lzy.okgo.request.base;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public abstract class BodyRequest<T, R extends BodyRequest<T, R>> extends Request<T, R> {
    private final Map<String, List<File>> files = new LinkedHashMap<>();

    protected BodyRequest(String url) {
        super(url);
    }

    @SuppressWarnings("unchecked")
    public R addFileParams(String key, List<File> list) {
        if (!files.containsKey(key)) files.put(key, new ArrayList<>());
        if (list != null) files.get(key).addAll(list);
        return (R) this;
    }

    protected RequestBody body() {
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) form.add(e.getKey(), e.getValue());
            return form.build();
        }
        MultipartBody.Builder multi = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> e : params.entrySet()) multi.addFormDataPart(e.getKey(), e.getValue());
        // This stub sends every file part as application/octet-stream, while OkGo 3 guesses each
        // file's content type from its name.
        MediaType octet = MediaType.parse("application/octet-stream");
        for (Map.Entry<String, List<File>> e : files.entrySet())
            for (File f : e.getValue())
                multi.addFormDataPart(e.getKey(), f.getName(), RequestBody.create(octet, f));
        return multi.build();
    }
}
