/*
 * Describes one module of the personal page as a type key plus a raw JSON value. It turns that
 * value into a typed bean for the module types that have one.
 */
package com.caldanor.comp_user_center.mine;

import com.caldanor.icity.base.util.FastJsonUtils;

/**
 * moduleType: mineModule 我的模块，selfInfo，funcModule 功能模块，QRCode 二维码模块
 */
public class ModuleInfoBean {

    /**
     * 模块类型key
     */
    @interface Module{
         String MODULE_MINE = "mineModule";
         String MODULE_SELF_INFO = "selfInfo";
         String MODULE_FUNC = "funcModule";
         String MODULE_QRCODE = "QRCode";
    }

    /**
     * 根据模块类型解析成相对应的实体
     * @param moduleInfoBean ModuleInfoBean
     * @return 对应的实体，非二维码模块时为 null
     */
    public static BaseModuleValue getModuleDetail(ModuleInfoBean moduleInfoBean) {
        // A switch on a null String throws NullPointerException, so moduleType must be set before
        // this is called.
        String moduleType = moduleInfoBean.moduleType;
        switch (moduleType) {
            case Module.MODULE_QRCODE:

                // The value text is parsed as JSON into a QrCodeBean.
                return FastJsonUtils.getObject(moduleInfoBean.getValue(), QrCodeBean.class);

            case Module.MODULE_FUNC:
                return null;
            case Module.MODULE_MINE:

                break;
            case Module.MODULE_SELF_INFO:

                break;

            default:
                break;
        }
        return null;
    }

    private String moduleType;
    /**
     * Raw JSON text whose meaning depends on moduleType.
     */
    private String value;

    public String getModuleType() {
        return moduleType;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
