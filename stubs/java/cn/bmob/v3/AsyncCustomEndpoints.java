// Stand-in for Bmob's AsyncCustomEndpoints: calls a cloud function over HTTP and reports on the main thread.
package cn.bmob.v3;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;

import org.json.JSONObject;

import java.io.IOException;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.CloudCodeListener;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class AsyncCustomEndpoints {
    public void callEndpoint(String name, JSONObject params, final CloudCodeListener listener) {
        String json = params == null ? "{}" : params.toString();
        // Posts to this fixed address with only the JSON body, whereas Bmob's SDK sends the call
        // to its own cloud service for the initialised app.
        Request request = new Request.Builder().url("http://cloud.example/functions/" + name)
                .post(RequestBody.create(json, MediaType.get("application/json; charset=utf-8"))).build();
        OkGo.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                done(null, new BmobException(e.toString()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (r.isSuccessful()) done(r.body().string(), null); else done(null, new BmobException("HTTP " + r.code()));
                } catch (IOException e) {
                    done(null, new BmobException(e.toString()));
                }
            }

            private void done(Object data, BmobException err) {
                new Handler(Looper.getMainLooper()).post(() -> listener.done(data, err));
            }
        });
    }
}
