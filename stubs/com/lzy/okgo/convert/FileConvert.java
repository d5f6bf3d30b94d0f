/*
 * Stand-in for com.lzy.okgo.convert.FileConvert of the okgo HTTP library: saves a response's
 * body as a file in the given folder.
 */
package com.lzy.okgo.convert;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class FileConvert {
    private final String folder;
    private final String fileName;

    /**
     * A null fileName throws NullPointerException at new File in this stub, whereas okgo takes the
     * name from the response or URL.
     */
    public FileConvert(String folder, String fileName) {
        this.folder = folder;
        this.fileName = fileName;
    }

    public File convertResponse(Response response) throws IOException {
        try {
            ResponseBody body = response.body();
            if (body == null) throw new IOException("empty response");
            File dir = new File(folder);
            if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
            File file = new File(dir, fileName);
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
            }
            return file;
        } finally {
            response.close();
        }
    }
}
