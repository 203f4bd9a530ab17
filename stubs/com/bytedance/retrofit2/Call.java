// Stand-in for the SDK's network library: one request, sent on the calling thread.
package com.bytedance.retrofit2;

import java.io.IOException;

public interface Call<T> {
  T execute() throws IOException;
}
