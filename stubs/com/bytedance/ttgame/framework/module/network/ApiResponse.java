// Stand-in for the SDK framework's network response: its body, or the error.
package com.bytedance.ttgame.framework.module.network;

public class ApiResponse<T> {
  public final T body;
  public final Throwable error;

  public ApiResponse(T body, Throwable error) {
    this.body = body;
    this.error = error;
  }
}
