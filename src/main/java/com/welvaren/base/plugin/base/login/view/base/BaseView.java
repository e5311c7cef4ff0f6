/*
 * Lets a view supply candidate class names and resolves the first one that can be loaded.
 */
package com.welvaren.base.plugin.base.login.view.base;

import java.util.List;

public abstract class BaseView {
    
    protected abstract List<String> getCustomViewClassNames();
    
    /**
     * Tries names in list order and skips any that Class.forName cannot find; it returns null if
     * none load.
     */
    protected Class<?> getCustomViewClass() {
        for (String viewName : getCustomViewClassNames()) {
            Class<?> clazz;
            try {
                clazz = Class.forName(viewName);
            } catch (ClassNotFoundException e) {
                continue;
            }
            return clazz;
        }
        return null;
    }
    
}
