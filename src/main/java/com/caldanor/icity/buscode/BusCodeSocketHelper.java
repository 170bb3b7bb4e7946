/*
 * Keeps one shared Socket.IO client that sends the current access token on the "access" event
 * after each connect. It then passes two kinds of server push to a weakly held BusCodePresenter:
 * "qrcode_msg" payloads become a security confirmation, and "order_msg" payloads with a non-empty
 * order number become a result display. initSocket builds the socket, registers every listener and
 * then connects. connectSocket builds a socket only when none exists, and disconnectSocket removes
 * the listeners and drops the socket so the next connectSocket builds a fresh one. Two AES helpers
 * also turn text into Base64 ciphertext and back, using a UTF-8 key string.
 */
package com.caldanor.icity.buscode;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.buscode.presenter.BusCodePresenter;
import com.caldanor.icity.ib.ICityHttpOperation;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * 消息推送控制类
 */

public class BusCodeSocketHelper {

  /**
   * Starts as an empty reference rather than null, so get() works before a presenter is set.
   * Because the presenter is held weakly, it can be collected, and pushed messages are then
   * dropped.
   */
  private WeakReference<BusCodePresenter> mBusCodePresenter = new WeakReference<>(null);
  private static final String TAG = BusCodeSocketHelper.class.getSimpleName();

  private Socket socket;
  /**
   * Set when initSocket starts and cleared by the connect, error or connect_timeout events, or by
   * disconnectSocket.
   */
  private boolean isConnecting;
  /**
   * Created by the first getInstance call and returned to every later caller.
   */
  private static BusCodeSocketHelper instance = null;

  /**
   * Outgoing event that carries the access token after each connect.
   */
  private static final String EVENT_SEND_CHAT_MSG = "access";
  private static final String EVENT_BUS_MSG = "qrcode_msg";
  private static final String EVENT_PAY_MSG = "order_msg";

  private BusCodeSocketHelper() {
  }

  public static BusCodeSocketHelper getInstance() {
    if (instance == null) {
      instance = new BusCodeSocketHelper();
    }
    return instance;
  }

  /**
   * The listeners read this field each time a message arrives, so a new reference redirects later
   * pushes, and a null reference makes them skip delivery.
   */
  public void setBusCodePresenterWeakReference(WeakReference<BusCodePresenter> busCodePresenterWeakReference) {
    this.mBusCodePresenter = busCodePresenterWeakReference;
  }

  /*初始化Socket*/
  public void initSocket() {
    isConnecting = true;
    try {
      // 系统属性 icity.socket（如 http://host:port）设置后，连到它
      String server = System.getProperty("icity.socket");
      // A missing or empty property falls back to the built-in address. A malformed value makes
      // IO.socket throw URISyntaxException, which is caught below, and socket keeps its previous
      // value.
      socket = IO.socket(server == null || server.isEmpty() ? "https://ws.socket-server.example:30020" : server);

      // All listeners are chained onto the socket before connect() is called, so no early event
      // goes unheard.
      socket.on("connect", new Emitter.Listener() {
        @Override
        public void call(Object... args) {
          LogProxy.d(TAG, "EVENT_CONNECT: " + args);
          isConnecting = false;
          // The token is emitted on every connect event the client reports.
          sendMessage();
        }
      }).on("error", new Emitter.Listener() {
        @Override
        public void call(Object... args) {
          LogProxy.d(TAG, "EVENT_ERROR: " + args);
          isConnecting = false;
        }
      }).on("connect_timeout", new Emitter.Listener() {
        @Override
        public void call(Object... args) {
          LogProxy.d(TAG, "EVENT_CONNECT_TIMEOUT: " + args);
          isConnecting = false;
        }

      }).on("ping", new Emitter.Listener() {
        @Override
        public void call(Object... args) {
          LogProxy.d(TAG, "EVENT_PING: " + args);
        }
      }).on("pong", new Emitter.Listener() {
        @Override
        public void call(Object... args) {
          LogProxy.d(TAG, "EVENT_PONG: " + args);
        }
      }).on(EVENT_BUS_MSG, new Emitter.Listener() {
        @Override
        public void call(Object... args) {
          try {
            // args[0] is the payload, parsed from its text form. If the argument is missing or is
            // not JSON, the method throws, the catch below prints the error, and the message is
            // dropped.
            LogProxy.d(TAG, EVENT_BUS_MSG + "-------------->" + args[0].toString());
            JSONObject jsonObject = new JSONObject(args[0].toString());
            // optString returns an empty string for an absent key, so the presenter can receive
            // empty values.
            String qrNo = jsonObject.optString("qrNo");
            String voucherNum = jsonObject.optString("voucherNum");
            String upReserved = jsonObject.optString("upReserved");
            String reqReserved = jsonObject.optString("reqReserved");
            String uniqueId = jsonObject.optString("uniqueId");
            // Both the reference and its target are checked, because the setter accepts any
            // reference, including null.
            if (mBusCodePresenter != null) {
              BusCodePresenter presenter = mBusCodePresenter.get();
              if (presenter != null) {
                presenter.showSecurityConfirm(qrNo, voucherNum, upReserved, reqReserved, uniqueId);
              }
            }

          } catch (Exception e) {
            e.printStackTrace();
          }

        }
      }).on(EVENT_PAY_MSG, new Emitter.Listener() {
        @Override
        public void call(Object... args) {
          try {
            LogProxy.d(TAG, EVENT_PAY_MSG + "-------------->" + args[0].toString());
            JSONObject jsonObject = new JSONObject(args[0].toString());
            String orderNumber = jsonObject.optString("orderNumber");
            // An absent or empty orderNumber (optString gives an empty string) is ignored.
            if (!TextUtils.isEmpty(orderNumber) && mBusCodePresenter != null) {
              BusCodePresenter presenter = mBusCodePresenter.get();
              if (presenter != null) {
                presenter.showResult(orderNumber);
              }
            }

          } catch (Exception e) {
            e.printStackTrace();
          }

        }
      });
      // connect returns at once; the results arrive through the listeners above.
      socket.connect();
    } catch (URISyntaxException e) {
      e.printStackTrace();
    }
  }

  /*连接Socket*/
  public void connectSocket() {
    // Acts only when no socket exists; an existing socket, whether it is connecting or not, is
    // left alone.
    if (null == socket) {
      initSocket();
    } else if (isConnecting) {
      return;
    }
  }

  /*Socket断开连接*/
  public void disconnectSocket() {
    if (null != socket) {
      // off() first removes every listener so no callback runs during or after the disconnect.
      // Setting socket to null lets connectSocket build a new one.
      socket.off();
      socket.disconnect();
      socket = null;
    }
    isConnecting = false;
  }

  /*Socket发送信息*/
  public void sendMessage() {
    try {
      JSONObject jsonObject = new JSONObject();
      // The token is read at send time, so each connect sends the current one. If socket is null,
      // emit throws and the catch swallows it, so nothing is sent.
      jsonObject.put("access_token", ICityHttpOperation.getInstance().getAccessToken());
      Log.d(TAG, "sendMessage");
      socket.emit(EVENT_SEND_CHAT_MSG, jsonObject);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  /**
   * aes 加密
   *
   * @param content   需要加密内容
   * @param secretKey 密钥
   * @return base64格式的加密之后的密文
   */
  public String aesEncrypt(String content, String secretKey) {
    // The key bytes are the UTF-8 encoding of secretKey. AES takes only 16, 24 or 32 bytes: a
    // 16-character ASCII key gives AES-128, and any other length fails in cipher.init with
    // InvalidKeyException, so the method returns null.
    byte[] enCodeFormat = new byte[0];
    try {
      enCodeFormat = secretKey.getBytes("UTF-8");
      SecretKeySpec key = new SecretKeySpec(enCodeFormat, "AES");

      //算法/模式/补码方式
      Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
      byte[] byteContent = content.getBytes("UTF-8");

      // ECB needs no IV, so init takes only the key. PKCS7 pads the output up to whole 16-byte
      // blocks, so 5 bytes of text become 16 bytes of ciphertext. Base64 flag 0 is DEFAULT, which
      // wraps lines and ends the text with a newline.
      cipher.init(Cipher.ENCRYPT_MODE, key);// 初始化

      byte[] result = cipher.doFinal(byteContent);

      //返回base64格式加密内容
      return new String(android.util.Base64.encode(result, 0));
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    } catch (NoSuchPaddingException e) {
      e.printStackTrace();
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    } catch (InvalidKeyException e) {
      e.printStackTrace();
    } catch (BadPaddingException e) {
      e.printStackTrace();
    } catch (IllegalBlockSizeException e) {
      e.printStackTrace();
    }
    // Reached after any caught failure. A null content or key throws NullPointerException before
    // the try's catches apply, and it reaches the caller.
    return null;
  }

  /**
   * aes 解密
   *
   * @param content   base64格式的加密内容
   * @param secretKey 秘钥
   * @return 明文
   */
  public String aesDecrypt(String content, String secretKey) {
    try {

      //生成AES秘钥对象，用于加密和解密
      SecretKeySpec key = new SecretKeySpec(secretKey.getBytes("UTF-8"), "AES");

      // 算法/模式/补码方式
      Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");

      // 初始化
      cipher.init(Cipher.DECRYPT_MODE, key);

      // Needs the same key string used by aesEncrypt. Flag 0 decoding accepts the line breaks that
      // encoding added. A wrong key usually fails the padding check with BadPaddingException,
      // which gives null. Text that is not Base64 throws IllegalArgumentException, which is not
      // caught here.
      byte[] result = cipher.doFinal(android.util.Base64.decode(content, 0));

      //返回明文
      return new String(result, "UTF-8");

    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    } catch (NoSuchPaddingException e) {
      e.printStackTrace();
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    } catch (InvalidKeyException e) {
      e.printStackTrace();
    } catch (BadPaddingException e) {
      e.printStackTrace();
    } catch (IllegalBlockSizeException e) {
      e.printStackTrace();
    }
    // Null means a caught crypto or encoding failure.
    return null;
  }

}
