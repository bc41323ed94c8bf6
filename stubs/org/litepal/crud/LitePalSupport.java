// Stands in for LitePal (org.litepal.crud.LitePalSupport): the base of the stored beans.
package org.litepal.crud;

import org.litepal.LitePal;

/**
 * 没有实例字段, 子类经 Gson 序列化时不会多出任何内容
 */
public class LitePalSupport {

    public boolean save() {
        return LitePal.save(this);
    }
}
