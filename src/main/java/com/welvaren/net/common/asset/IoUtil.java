package com.welvaren.net.common.asset;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stream helpers of the asset reader.
 */
public class IoUtil {

    /**
     * Closes the stream if there is one; a failure to close is printed and dropped.
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
