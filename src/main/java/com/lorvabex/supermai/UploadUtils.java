/*
 * Builds a multipart/form-data POST body by hand on an HttpURLConnection. It writes all text parts
 * first, then each file streamed in 4 KB chunks, then the closing delimiter, and finally reads the
 * whole reply into memory and decodes it as UTF-8. Each part opens with the boundary line, its
 * headers and a blank line, followed by its content. Any I/O failure, including a missing file or
 * an HTTP error status, is logged and ends the call with the empty string, and the connection is
 * disconnected in every case.
 */
package com.lorvabex.supermai;

import com.lorvabex.supermai.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

/**
 * Multipart upload. formUpload posts textMap as UTF-8 text parts (null values skipped) and fileMap
 * as file parts, each named by its key and read from the local path given as its value. It blocks,
 * so callers run it off the main thread. It returns the reply body, or "" when the upload fails.
 */
public class UploadUtils {
    /**
     * The boundary must not occur inside any part's content; it separates parts with a leading
     * "--" and closes the body with "--" on both sides.
     */
    private static final String BOUNDARY = "----SupermaiFormBoundary7MA4YWxkTrZu0gW";
    /**
     * Multipart framing requires CRLF line endings, not a bare newline.
     */
    private static final String LINE_END = "\r\n";

    public static String formUpload(String urlStr, Map<String, String> textMap,
                                    Map<String, String> fileMap) throws MalformedURLException {
        // Built before the try, so a bad URL throws MalformedURLException to the caller instead of
        // returning "".
        URL url = new URL(urlStr);
        String res = "";
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(50000);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

            OutputStream out = new DataOutputStream(conn.getOutputStream());
            // 文字部分
            if (textMap != null) {
                for (Map.Entry<String, String> entry : textMap.entrySet()) {
                    if (entry.getValue() == null) {
                        continue;
                    }
                    StringBuilder sb = new StringBuilder();
                    // Example: key "name" with value "x" writes the boundary line, the
                    // Content-Disposition and Content-Type lines, an empty line, then x, each
                    // ended by CRLF.
                    sb.append("--").append(BOUNDARY).append(LINE_END);
                    sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"").append(LINE_END);
                    sb.append("Content-Type: text/plain; charset=UTF-8").append(LINE_END);
                    sb.append(LINE_END);
                    sb.append(entry.getValue()).append(LINE_END);
                    out.write(sb.toString().getBytes("UTF-8"));
                }
            }
            // 文件部分
            if (fileMap != null) {
                for (Map.Entry<String, String> entry : fileMap.entrySet()) {
                    // The value is a local path, and only its last segment goes into filename; a
                    // missing file makes FileInputStream throw, so the whole upload returns "".
                    File file = new File(entry.getValue());
                    StringBuilder sb = new StringBuilder();
                    sb.append("--").append(BOUNDARY).append(LINE_END);
                    sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey())
                            .append("\"; filename=\"").append(file.getName()).append("\"").append(LINE_END);
                    sb.append("Content-Type: application/octet-stream").append(LINE_END);
                    sb.append(LINE_END);
                    out.write(sb.toString().getBytes("UTF-8"));
                    InputStream in = new FileInputStream(file);
                    byte[] buf = new byte[4096];
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                    in.close();
                    out.write(LINE_END.getBytes("UTF-8"));
                }
            }
            // The closing delimiter, --boundary--, marks the end of the multipart body.
            out.write(("--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
            out.flush();
            out.close();

            // 读取返回内容
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // Reading the reply waits for the response; an HTTP error status makes getInputStream
            // throw, so the result is "".
            InputStream is = conn.getInputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = is.read(buf)) != -1) {
                body.write(buf, 0, len);
            }
            is.close();
            // The whole reply is buffered before decoding, so multi-byte UTF-8 characters split
            // across reads still decode correctly.
            res = body.toString("UTF-8");
        } catch (IOException e) {
            LogUtils.e("上传失败:" + e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return res;
    }
}
