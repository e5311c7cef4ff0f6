/*
 * Public file handle that checks its context and path, picks a scoped-storage or legacy BaseFile
 * implementation according to Ut.isOpenScopeStorage, and forwards path, Uri and creation requests
 * to it.
 */
package com.welvaren.utils.common.file2;

import android.content.Context;
import android.net.Uri;

import com.welvaren.utils.Ut;
import com.welvaren.utils.common.check.ParamChecker;
import com.welvaren.utils.common.errorcode.ErrorCodeException;

public class FileEntity {
    private BaseFile delegate;

    public FileEntity(Context context, String path, String fileName) throws ErrorCodeException {
        ParamChecker.checkContext(context);
        ParamChecker.checkFilePath(path);
        this.delegate = createDelegate(context, path, fileName);
    }

    public String getAbsolutePath() {
        return this.delegate != null ? this.delegate.getAbsolutePath2() : null;
    }

    public Uri getUri() {
        return this.delegate != null ? this.delegate.getUri() : null;
    }

    /**
     * Package-private, so callers outside the package create files through
     * FileBuilder.buildAndCreate(); it logs and returns the delegate's result.
     */
    boolean createFile() {
        if (this.delegate != null) {
            boolean ret = this.delegate.create();
            if (ret) {
                Ut.logCommonI("WelvarenFileEntity", "创建文件成功");
            } else {
                Ut.logCommonE("WelvarenFileEntity", "创建文件失败");
            }

            return ret;
        }

        return false;
    }

    /**
     * The constructor's third argument arrives here and reaches the delegate as its fileType.
     */
    private BaseFile createDelegate(Context context, String path, String fileType) throws ErrorCodeException {
        if (Ut.isOpenScopeStorage(context)) {
            delegate = new ScopedStorageFile(context, path, fileType);
        } else {
            delegate = new LegacyFile(context, path, fileType);
        }
        return delegate;
    }
}
