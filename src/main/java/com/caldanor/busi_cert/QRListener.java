/*
 * Callback interfaces: one shows a QR code URL and handles poll results.
 */
package com.caldanor.busi_cert;

public interface QRListener {
    interface QRCodeListener{
        void showQRCode(String url);
        void dealWithPoll(boolean isCertCardPoll);
    }
    interface QRCardBagListener{

    }
}
