// Stand-in for the SDK's network library: turns an API interface's annotations into HTTP requests, against
// the base URL in the system property "retrofit.base_url".
package com.bytedance.retrofit2;

import android.arch.lifecycle.MutableLiveData;

import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.Query;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.ttgame.framework.module.network.ApiResponse;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class Retrofit {
  public static <T> T create(Class<T> api) {
    return api.cast(Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api}, (proxy, method, args) -> {
      Call<Object> call = () -> execute(method, args);
      if (method.getReturnType() == Call.class) {
        return call;
      }
      // LiveData<ApiResponse<T>>: runs off the main thread.
      MutableLiveData<ApiResponse<Object>> data = new MutableLiveData<>();
      new Thread(() -> {
        try {
          data.postValue(new ApiResponse<>(call.execute(), null));
        } catch (Exception e) {
          data.postValue(new ApiResponse<>(null, e));
        }
      }).start();
      return data;
    }));
  }

  private static Object execute(Method method, Object[] args) throws IOException {
    POST post = method.getAnnotation(POST.class);
    // The base URL is read from the system property on every call, with the path's leading slash
    // dropped; Retrofit instead takes its base URL once from its builder.
    String url = System.getProperty("retrofit.base_url") + "/"
        + (post != null ? post.value() : method.getAnnotation(GET.class).value()).replaceFirst("^/", "");
    StringBuilder params = new StringBuilder();
    Annotation[][] annotations = method.getParameterAnnotations();
    for (int i = 0; i < annotations.length; i++) {
      if (annotations[i][0] instanceof Url) {
        url = (String) args[i];
        continue;
      }
      Map<?, ?> map = annotations[i][0] instanceof Query
          ? Map.of(((Query) annotations[i][0]).value(), args[i]) : (Map<?, ?>) args[i];
      for (Map.Entry<?, ?> param : map.entrySet()) {
        params.append(params.length() == 0 ? "" : "&")
            .append(URLEncoder.encode(String.valueOf(param.getKey()), "UTF-8")).append('=')
            .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
      }
    }
    boolean form = method.isAnnotationPresent(FormUrlEncoded.class);
    // With @FormUrlEncoded, every parameter goes in the body, @Query ones included; Retrofit keeps
    // @Query in the URL and puts only field parameters in the form body.
    URL target = new URL(form || params.length() == 0 ? url : url + "?" + params);
    HttpURLConnection connection = (HttpURLConnection) target.openConnection();
    if (form) {
      connection.setDoOutput(true);
      connection.getOutputStream().write(params.toString().getBytes(StandardCharsets.UTF_8));
    }
    InputStream in = connection.getInputStream();
    Type type = ((ParameterizedType) method.getGenericReturnType()).getActualTypeArguments()[0];
    if (type instanceof ParameterizedType) {
      type = ((ParameterizedType) type).getActualTypeArguments()[0];
    }
    return type == TypedInput.class ? (TypedInput) () -> in
        : new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), type);
  }
}
