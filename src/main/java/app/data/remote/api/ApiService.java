/*
 * Maps the server endpoints for login, verification codes, registration, password reset and
 * feedback, turning each call into a form POST through Network. Only login touches local state,
 * saving the user into UserInfo when the reply has a body. Every call blocks and throws
 * UncheckedIOException when the network fails.
 */
package app.data.remote.api;

import com.backstage.entity.bean.one.User1LoginBean;
import com.backstage.entity.bean.one.User1PasswordForgetBean;
import com.backstage.entity.bean.one.User1RegisteredBean;
import com.backstage.entity.bean.one.VerificationCode1Bean;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

import app.common.utils.Network;
import app.data.local.UserInfo;

public final class ApiService {

    private static final String BASE = "http://content.example/api/";
    private final UserInfo userInfo;

    public ApiService(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public Network.Response<User1LoginBean> login(String phone, String password) {
        Network.Response<User1LoginBean> response = post("user/login", User1LoginBean.class, "phone", phone, "password", password);
        User1LoginBean bean = response.body();
        // body is non-null only when the reply's code was 200, so a failed login saves nothing. A
        // null data block stores a null name alongside the phone and password.
        if (bean != null) userInfo.save(bean.getData() != null ? bean.getData().getName() : null, phone, password);
        return response;
    }

    public Network.Response<VerificationCode1Bean> sendVerificationCode(String phone, boolean forgetPassword) {
        // The flag is sent as the text "true" or "false" in the forget field.
        return post("user/code", VerificationCode1Bean.class, "phone", phone, "forget", String.valueOf(forgetPassword));
    }

    public Network.Response<User1RegisteredBean> register(String phone, String password, String code) {
        return post("user/register", User1RegisteredBean.class, "phone", phone, "password", password, "code", code);
    }

    public Network.Response<User1PasswordForgetBean> resetPassword(String phone, String password, String code) {
        return post("user/reset", User1PasswordForgetBean.class, "phone", phone, "password", password, "code", code);
    }

    public Network.Response<Object> feedback(String content, String phone) {
        // With Object.class, a code-200 body parses to a generic Gson map. FeedbackFragment reads
        // the raw JSON instead.
        return post("feedback", Object.class, "content", content, "phone", phone);
    }

    // Callers run these inside TaskCallback.doInBackground overrides that declare no checked exceptions.
    private static <T> Network.Response<T> post(String path, Class<T> type, String... fields) {
        Map<String, String> params = new HashMap<>();
        // fields alternate name and value; for example, ("phone", p, "password", w) gives two
        // params. A repeated name keeps its last value, null values are dropped later by
        // Network.post, and an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < fields.length; i += 2) params.put(fields[i], fields[i + 1]);
        try {
            return Network.post(BASE + path, params, type);
        } catch (IOException e) {
            // The unchecked exception reaches RequestHelper, which hands it to the callback's
            // onError.
            throw new UncheckedIOException(e);
        }
    }
}
