// Stand-in for the SDK's network library: a streamed response body.
package com.bytedance.retrofit2.mime;

import java.io.IOException;
import java.io.InputStream;

public interface TypedInput {
  InputStream in() throws IOException;
}
