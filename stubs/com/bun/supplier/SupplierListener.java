// Stand-in for the MSA device-id SDK (not served by any registry): callback that a supplier uses
// to report whether ids are available.
package com.bun.supplier;

public interface SupplierListener {

    void OnSupport(boolean isSupport, InnerIdSupplier supplier);
}
