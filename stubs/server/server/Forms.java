// Stand-in for the app's backend: reads the form posts (urlencoded and multipart) the app sends.
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

final class Forms {
  private Forms() {}

  static void read(HttpExchange ex, Map<String, String> params, Map<String, byte[]> uploads) throws IOException {
    decode(ex.getRequestURI().getRawQuery(), params);
    byte[] body;
    try (InputStream in = ex.getRequestBody()) { body = in.readAllBytes(); }
    String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
    if (type.startsWith("multipart/")) multipart(body, type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"), params, uploads);
    else decode(new String(body, StandardCharsets.UTF_8), params);
  }

  static void decode(String form, Map<String, String> params) {
    if (form == null || form.isEmpty()) return;
    for (String pair : form.split("&")) {
      int eq = pair.indexOf('=');
      if (pair.isEmpty()) continue;
      params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
          eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
    }
  }

  /** Splits a multipart body; bytes are kept as ISO-8859-1 text so file parts survive unchanged. */
  static void multipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> uploads) {
    String all = new String(body, StandardCharsets.ISO_8859_1);
    for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
      int head = part.indexOf("\r\n\r\n");
      if (head < 0) continue;
      String headers = part.substring(0, head), content = part.substring(head + 4);
      if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
      String name = headers.replaceFirst("(?s).*?[; ]name=\"([^\"]*)\".*", "$1");
      byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
      if (headers.contains("filename=")) uploads.put(name, bytes);
      else params.put(name, new String(bytes, StandardCharsets.UTF_8));
    }
  }

  static String md5(String text) {
    try {
      StringBuilder b = new StringBuilder();
      for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
      return b.toString();
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }
}
