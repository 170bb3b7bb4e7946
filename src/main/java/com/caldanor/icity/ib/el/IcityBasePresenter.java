/*
 * Base presenter that registers a subclass's module APIs with ELPublicApiHelper on construction
 * and unregisters them in unSubscribe. getModuleApi supplies a map from API interface class to
 * implementation. The constructor calls it, and unSubscribe calls it again only if the map is
 * still null. A null or empty map registers and unregisters nothing.
 */
package com.caldanor.icity.ib.el;

import com.caldanor.icity.base.el.ELPublicApiHelper;
import com.caldanor.icity.base.el.ElModuleApi;
import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class IcityBasePresenter<T extends BaseView> implements BasePresenter{
    /**
     * Keyed by interface class, so each interface has at most one implementation per presenter.
     */
    Map<Class<? extends ElModuleApi>,ElModuleApi> map;
    private List<Class<? extends ElModuleApi>> keys = new ArrayList<>();
    public IcityBasePresenter(){
        if (map==null){
            map = getModuleApi();
        }
        if (map != null && !map.isEmpty()){
            ELPublicApiHelper.registerAll(map);
        }
    }
    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        if (map==null){
            map = getModuleApi();
        }
        if (map != null && !map.isEmpty()){
            // Unregistration is by key alone, and each key is also appended to keys.
            Iterator<Class<? extends ElModuleApi>> p = map.keySet().iterator();
            while(p.hasNext()){
                Class<? extends ElModuleApi> key = p.next();
                keys.add(key);
                ELPublicApiHelper.unRegister(key);
            }
        }
    }
    public abstract Map<Class<? extends ElModuleApi>,ElModuleApi> getModuleApi();
}
