// Stand-in for the MSA device-id SDK (not served by any registry): hands out a supplier whose
// OAID is a random id created on first use and kept in the app's files, so it stays the same for
// the whole install (like a real OAID) and changes only on reinstall. AAID/VAID/UDID are empty.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.InnerIdSupplier;
import com.bun.supplier.SupplierListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class IdSupplierFactory {

    public static InnerIdSupplier getSupplier(Context context) {
        return new LocalIdSupplier(context.getApplicationContext());
    }

    private static class LocalIdSupplier implements InnerIdSupplier {
        private static final String ID_FILE = "msa_oaid";
        private final Context context;

        LocalIdSupplier(Context context) {
            this.context = context;
        }

        @Override
        public void a(SupplierListener listener) {
            listener.OnSupport(isSupported(), this);
        }

        @Override
        public boolean isSupported() {
            return true;
        }

        @Override
        public boolean a() {
            return isSupported();
        }

        @Override
        public void shutDown() {
        }

        @Override
        public synchronized String getOAID() {
            File file = new File(context.getFilesDir(), ID_FILE);
            try {
                if (file.exists()) {
                    try (FileInputStream in = new FileInputStream(file)) {
                        byte[] bytes = new byte[(int) file.length()];
                        int read = in.read(bytes);
                        return new String(bytes, 0, Math.max(read, 0), StandardCharsets.UTF_8);
                    }
                }
                String id = UUID.randomUUID().toString();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(id.getBytes(StandardCharsets.UTF_8));
                }
                return id;
            } catch (IOException e) {
                return "";
            }
        }

        @Override
        public String getAAID() {
            return "";
        }

        @Override
        public String getVAID() {
            return "";
        }

        @Override
        public String getUDID() {
            return "";
        }
    }
}
