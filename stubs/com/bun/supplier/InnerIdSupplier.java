// Stand-in for the MSA device-id SDK (not served by any registry): the supplier interface that
// com.bun.miitmdid.c.d.a_2 implements and MiitHelper reads the ids from.
package com.bun.supplier;

public interface InnerIdSupplier {

    // 注册监听，准备好后回调 SupplierListener.OnSupport
    void a(SupplierListener listener);

    boolean isSupported();

    boolean a();

    void shutDown();

    String getOAID();

    String getAAID();

    String getVAID();

    String getUDID();
}
