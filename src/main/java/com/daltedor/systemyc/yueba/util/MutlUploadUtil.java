/*
 * Builds and sends one multipart/form-data POST by hand over HttpURLConnection. Every text field
 * becomes a part first, then every file, and each part is opened by the boundary line. The body
 * ends with the closing delimiter. File bytes come from the FormFile's in-memory data when there
 * is any, otherwise they are streamed from its file. The answer is read and discarded; only HTTP
 * 200 counts as success, and any other status becomes an IOException.
 */
package com.daltedor.systemyc.yueba.util;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * 多文件上传：multipart/form-data POST
 */
public class MutlUploadUtil {
    /**
     * Each part is separated from the next by "--" plus this value, so a field value or file that
     * contains that exact line would cut its part short.
     */
    private static final String BOUNDARY = "----YuebaFormBoundary7MA4YWxkTrZu0gW";
    private static final String LINE_END = "\r\n";

    /**
     * Sends the text fields and then the files as one multipart POST. Blocks, so call it off the
     * main thread.
     *
     * @throws IOException when the request fails or the answer is not HTTP 200
     */
    public static void post(String url, Map<String, String> params, List<FormFile> files)
            throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Allows 8 s to connect and 30 s between reads of the answer.
        conn.setConnectTimeout(8000);
        conn.setReadTimeout(30000);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Charset", "UTF-8");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

        // Opening the output stream connects, so the method and headers have to be set before this
        // point.
        DataOutputStream out = new DataOutputStream(conn.getOutputStream());
        for (Map.Entry<String, String> entry : params.entrySet()) {
            StringBuilder sb = new StringBuilder();
            sb.append("--").append(BOUNDARY).append(LINE_END);
            sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey())
                    .append("\"").append(LINE_END);
            sb.append("Content-Type: text/plain; charset=UTF-8").append(LINE_END);
            sb.append(LINE_END);
            // The value is written unescaped as UTF-8; StringBuilder turns a null value into the
            // text "null".
            sb.append(entry.getValue()).append(LINE_END);
            out.write(sb.toString().getBytes("UTF-8"));
        }
        for (FormFile formFile : files) {
            StringBuilder sb = new StringBuilder();
            sb.append("--").append(BOUNDARY).append(LINE_END);
            sb.append("Content-Disposition: form-data; name=\"").append(formFile.getParameterName())
                    .append("\"; filename=\"").append(formFile.getFilname()).append("\"").append(LINE_END);
            sb.append("Content-Type: ").append(formFile.getContentType()).append(LINE_END);
            sb.append(LINE_END);
            out.write(sb.toString().getBytes("UTF-8"));
            // In-memory data wins, and the file is only opened when getData() is null.
            if (formFile.getData() != null) {
                out.write(formFile.getData());
            } else {
                InputStream in = new FileInputStream(formFile.getFile());
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                in.close();
            }
            // Ends the file part with CRLF so the next "--" boundary starts on its own line.
            out.write(LINE_END.getBytes("UTF-8"));
        }
        out.write(("--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
        out.flush();
        out.close();

        // Asking for the status finishes the request and waits for the answer.
        int code = conn.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK) {
            conn.disconnect();
            throw new IOException("upload failed: HTTP " + code);
        }
        InputStream in = conn.getInputStream();
        byte[] buffer = new byte[1024];
        while (in.read(buffer) != -1) {
            // the answer is not used
        }
        in.close();
        conn.disconnect();
    }
}
