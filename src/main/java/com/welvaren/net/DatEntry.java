/*
 * A plain mutable holder of settings for one loadable module: loader path and file, file suffix,
 * download URL, zip file name, package name, two signature values, a loaded Class, and flags for
 * enabling, logging and immediate update. It does no validation or loading itself, and each
 * accessor only reads or writes its own field.
 */
package com.welvaren.net;

public class DatEntry {
    private String datDexLoaderPath;
    private String datDexLoaderFile;
    private String fileSuffix;
    private String datDownLoadUrl;
    private String name;
    /**
     * Holds whatever Class the caller stores, and stays null until setLoadClazz is called.
     */
    private Class<?> loadClazz;
    private String datZipFileName;
    private String datPackageName;
    private String datSign;
	/**
	 * Kept as a String rather than a boolean; nothing here parses it, so the values it takes are
	 * whatever callers store.
	 */
	private String enable;
	/**
	 * Starts as an empty string, unlike datSign, which starts null. getSignature therefore returns
	 * "" rather than null until something else is set.
	 */
	private String signature="";
	/**
	 * Both flags default to false until a caller sets them.
	 */
	private boolean openLog=false;
    private boolean updateRightNow=false; //更新时是否立即更新


    public String getDatDexLoaderPath() {
        return datDexLoaderPath;
    }
    /**
     * The setter names for the loader path and loader file (setDatDLoaderPath, setDatDLoaderFile)
     * do not match their getters (getDatDexLoaderPath, getDatDexLoaderFile). Callers, including
     * any that derive setter names from getter names, must use these exact names.
     */
    public void setDatDLoaderPath(String datDexLoaderPath) {
        this.datDexLoaderPath = datDexLoaderPath;
    }
    public String getDatDexLoaderFile() {
        return datDexLoaderFile;
    }
    public void setDatDLoaderFile(String datDexLoaderFile) {
        this.datDexLoaderFile = datDexLoaderFile;
    }
    public String getFileSuffix() {
        return fileSuffix;
    }
    public void setFileSuffix(String fileSuffix) {
        this.fileSuffix = fileSuffix;
    }
    public String getDatDownLoadUrl() {
        return datDownLoadUrl;
    }
    public void setDatDownLoadUrl(String datDownLoadUrl) {
        this.datDownLoadUrl = datDownLoadUrl;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public Class<?> getLoadClazz() {
        return loadClazz;
    }
    public void setLoadClazz(Class<?> loadClazz) {
        this.loadClazz = loadClazz;
    }
    public String getDatZipFileName()
    {
        return datZipFileName;
    }
    public void setDatZipFileName(String datZipFileName)
    {
        this.datZipFileName = datZipFileName;
    }
    public String getDatPackageName()
    {
        return datPackageName;
    }
    public void setDatPackageName(String datPackageName)
    {
        this.datPackageName = datPackageName;
    }
    public String getDatSign()
    {
        return datSign;
    }
    public void setDatSign(String datSign)
    {
        this.datSign = datSign;
    }

	public void setEnable(String enable) {
		this.enable = enable;
	}

	public String getEnable() {
		return enable;
	}

	public void setOpenLog(boolean openLog) {
		this.openLog = openLog;
	}

	public boolean isOpenLog() {
		return openLog;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getSignature() {
		return signature;
	}

    public boolean isUpdateRightNow(){
        return updateRightNow;
    }

    public void setUpdateRightNow(boolean updateRightNow){
        this.updateRightNow = updateRightNow;
    }
}
