/*
 * Builder that holds a context, a path and an optional third argument, and turns them into a
 * FileEntity, optionally creating the file as well.
 */
package com.welvaren.utils.common.file2;

import android.content.Context;

import com.welvaren.utils.common.errorcode.ErrorCodeException;

public class FileBuilder {
    private Context context;
    private String path;
    private String fileName;
    private FileEntity file;

    public FileBuilder(Context context, String path) {
        this.context = context;
        this.path = path;
    }

    public FileBuilder(Context context, String path, String fileName) {
        this.context = context;
        this.path = path;
        this.fileName = fileName;
    }

    /**
     * Always constructs a new entity and caches it, so a later buildAndCreate() creates this same
     * entity.
     */
    public FileEntity build() throws ErrorCodeException {
        this.file = new FileEntity(context, path, fileName);
        return this.file;
    }

    /**
     * Reuses the entity from an earlier build() when there is one; the boolean from createFile()
     * is not passed back.
     */
    public FileEntity buildAndCreate() throws ErrorCodeException {
        if (this.file == null) {
            this.file = new FileEntity(context, path, fileName);
        }
        this.file.createFile();
        return this.file;
    }
}
