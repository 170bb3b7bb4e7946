/*
 * Places app shortcuts on the home screen and maintains the app's list of dynamic shortcuts. Two
 * entry points each pin one service shortcut. One uses a ShortcutManager pin request and the other
 * the launcher install broadcast. Both first call isShortCutExist, which queries the launcher's
 * favorites provider by title and caches that provider's URI in AUTHORITY the first time it is
 * resolved. createDynamicShortcut rebuilds the dynamic set from a server JSON array, using the ids
 * its previous run stored in preferences to disable and remove the old set before saving the new
 * ids. Every shortcut built here launches the same MainActivity and carries its data in intent
 * extras.
 */
package com.caldanor.icity.ib.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.image.BitmapUtil;
import com.caldanor.icity.ib.HintTitleDialog;
import com.caldanor.icity.ib.IcityToast;
import com.caldanor.icity.ib.R;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.receiver.ShortcutReceiver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 动态快捷方式辅助类
 */

public class ShortcutUtil {

    /**
     * Stores the JSON array of the shortcut ids (custom id plus title) saved by the last
     * createDynamicShortcut run. The next run reads it to disable and remove those shortcuts.
     */
    private static final String SHORTCUT_PRE_IDS = "shortcut_pre_ids";
    /**
     * Preference key for the raw JSON array passed to createDynamicShortcut, written only after
     * setDynamicShortcuts has run; it is public, so code outside this class can read the same key.
     */
    public static final String DYNAMIC_SHORTCUT = "dynamic_shortcut";
    /**
     * Legacy launcher broadcast action used by addShortcutBelowAndroidN; if no launcher receives
     * it, nothing is added and no error reaches this code.
     */
    private static final String ACTION_ADD_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
    private static final String TAG = "ShortcutUtil";
    /**
     * Holds a full favorites content URI, not a bare authority. It is empty until the first
     * isShortCutExist call and is then never recomputed, because getAuthorityFromPermission never
     * returns an empty string.
     */
    private static String AUTHORITY = "";

    /**
     * 通过 ShortcutManager 请求固定快捷方式到桌面
     *
     * @param activity   activity
     * @param bicityBean 应用模型
     * @param cityCode   城市编码
     */
    public static void addShortcut(FragmentActivity activity, IcityBean bicityBean, String cityCode) {
        ShortcutManager shortcutManager = (ShortcutManager) activity.getSystemService(Context.SHORTCUT_SERVICE);
        if (shortcutManager != null && shortcutManager.isRequestPinShortcutSupported()) {
            // The duplicate check goes by display name only, so two beans with the same name count
            // as one shortcut; when the provider lookup fails, the check reports false and the pin
            // request goes ahead.
            if (isShortCutExist(activity, bicityBean.getName())) {
                IcityToast.getInstance().showToastShort(activity, "快捷方式已存在");
                return;
            }
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);
            Bundle bundle = new Bundle();
            // Changes the caller's bean before it is serialized, so the launched activity receives
            // isSupportShortcut "0" and the caller's object keeps that value afterwards.
            bicityBean.isSupportShortcut = "0";
            bundle.putString("icityBeanJson", bicityBean.toJsonStr());
            bundle.putString("cityCode", cityCode);
            intent.putExtras(bundle);
            // Explicit component plus CLEAR_TOP: when MainActivity is already in the task, the
            // activities above it are cleared, and it receives icityBeanJson and cityCode as
            // extras.
            intent.setClassName("com.caldanor.icity.shihezi", "com.caldanor.icity.shihezi.modules.main.view.MainActivity");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // 快捷方式的图标，解析失败时使用应用图标
            Bitmap bitmap = BitmapUtil.decodeBitmapFromBase64(bicityBean.getImgUrl());
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher);
            }

            // The bean name is both the shortcut id and its label, so pinning another bean with
            // the same name reuses the same id.
            ShortcutInfo pinShortcutInfo = new ShortcutInfo.Builder(activity, bicityBean.getName())
                    .setIcon(Icon.createWithBitmap(bitmap))
                    .setShortLabel(bicityBean.getName())
                    .setIntent(intent)
                    .build();

            // 当添加快捷方式成功的时候，会收到广播
            PendingIntent shortcutCallbackIntent = PendingIntent.getBroadcast(activity, 0, new Intent(activity, ShortcutReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
            // The call returns without waiting for the user to answer the launcher's confirmation,
            // so the hint dialog that follows appears whatever the outcome.
            shortcutManager.requestPinShortcut(pinShortcutInfo, shortcutCallbackIntent.getIntentSender());

            // 显示创建快捷方式提示弹框，注意不是回调
            new HintTitleDialog.HintTitleDialogBuilder(activity)
                    .title(R.string.bicity_shortcut_title3)
                    .titleBold()
                    .content(R.string.bicity_shortcut_content3)
                    .textContentColor(R.color.color_666666)
                    .showOneButton(true)
                    .button1(R.string.sure, DialogFragment::dismiss)
                    .build()
                    .show(activity.getSupportFragmentManager(), "shortcut");
        } else {
            // Reached when ShortcutManager is unavailable or the launcher does not support pin
            // requests; no shortcut is attempted.
            IcityToast.getInstance().showToastShort(activity, activity.getString(R.string.bicity_shortcut_failed));
        }
    }

    /**
     * 通过发送安装快捷方式广播，添加快捷方式到桌面
     *
     * @param activity   activity
     * @param bicityBean bicityBean
     * @param cityCode   城市编码
     */
    public static void addShortcutBelowAndroidN(FragmentActivity activity, IcityBean bicityBean, String cityCode) {

        // Support is checked through ShortcutManagerCompat, but the shortcut itself is added by
        // broadcast rather than by a pin request.
        boolean isSupportShortcutOnDesktop = ShortcutManagerCompat.isRequestPinShortcutSupported(activity);
        if (isSupportShortcutOnDesktop) {
            if (isShortCutExist(activity, bicityBean.getName())) {
                IcityToast.getInstance().showToastShort(activity, "快捷方式已存在");
                return;
            }

            // 添加桌面图标的标题
            Intent shortcutIntent = new Intent(ACTION_ADD_SHORTCUT);
            // Asks the receiving launcher not to create a second icon with the same name, on top
            // of the isShortCutExist check, which only works where the favorites provider can be
            // read.
            shortcutIntent.putExtra("duplicate", false);
            shortcutIntent.putExtra(
                    Intent.EXTRA_SHORTCUT_NAME, bicityBean.getName());

            // 快捷方式的intent
            Bundle bundle = new Bundle();
            // As in addShortcut, the caller's bean is changed before it is serialized into the
            // extras.
            bicityBean.isSupportShortcut = "0";
            bundle.putString("icityBeanJson", bicityBean.toJsonStr());
            bundle.putString("cityCode", cityCode);
            Intent cityIntent = new Intent(Intent.ACTION_MAIN);
            cityIntent.putExtras(bundle);
            cityIntent.setClassName("com.caldanor.icity.shihezi", "com.caldanor.icity.shihezi.modules.main.view.MainActivity");
            cityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            shortcutIntent.putExtra(
                    Intent.EXTRA_SHORTCUT_INTENT, cityIntent);

            // 快捷方式的图标，解析失败时使用应用图标
            Bitmap bitmap = BitmapUtil.decodeBitmapFromBase64(bicityBean.getImgUrl());
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher);
            }
            // The icon is scaled to 128x128 pixels with filtering, whatever the size of the
            // decoded or fallback bitmap.
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON,
                    Bitmap.createScaledBitmap(bitmap, 128, 128, true));
            // Nothing reports whether any launcher accepted this broadcast, so the hint dialog
            // below is always shown.
            activity.sendBroadcast(shortcutIntent);

            // 显示创建快捷方式提示弹框
            new HintTitleDialog.HintTitleDialogBuilder(activity)
                    .title(R.string.bicity_shortcut_title3)
                    .titleBold()
                    .content(R.string.bicity_shortcut_content3)
                    .textContentColor(R.color.color_666666)
                    .showOneButton(true)
                    .button1(R.string.sure, DialogFragment::dismiss)
                    .build()
                    .show(activity.getSupportFragmentManager(), "shortcut");
        } else {
            IcityToast.getInstance().showToastShort(activity, activity.getString(R.string.bicity_shortcut_failed));
        }
    }

    /**
     * 根据快捷方式名称，判断是否已存在该快捷方式
     *
     * @param context     context
     * @param shortCutNAme shortCutNAme
     * @return true 存在 false 不存在
     */
    private static boolean isShortCutExist(Context context, String shortCutNAme) {
        boolean result = false;
        // A null context or an empty name returns false, the same answer as "not present".
        if (context == null || TextUtils.isEmpty(shortCutNAme)) {
            return result;
        }

        // Resolved once; later calls reuse the cached URI.
        if (TextUtils.isEmpty(AUTHORITY)) {
            AUTHORITY = getAuthorityFromPermission(context);
        }
        ContentResolver cr = context.getContentResolver();
        if (!TextUtils.isEmpty(AUTHORITY)) {
            try {
                // Any matching row in the favorites table counts as existing. A null cursor, or
                // any exception such as a denied read permission, leaves the result false.
                Cursor cursor = cr.query(Uri.parse(AUTHORITY), new String[]{"title"}, "title=?", new String[]{shortCutNAme}, null);
                if (cursor != null && cursor.getCount() > 0) {
                    result = true;
                }
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Exception e) {
                LogProxy.e("isShortCutExist", e.getMessage());
            }
        }
        return result;
    }

    /**
     * Resolves the default HOME activity. Returns an empty string when nothing resolves or when
     * the match is in the framework package "android", which the code treats as having no
     * launcher.
     */
    private static String getCurrentLauncherPackageName(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
        if (resolveInfo != null && resolveInfo.activityInfo != null) {
            if (resolveInfo.activityInfo.packageName.equals("android")) {
                return "";
            } else {
                return resolveInfo.activityInfo.packageName;
            }
        }
        return "";
    }

    private static String getAuthorityFromPermissionDefault(Context context) {
        // First attempt: the stock launcher's read-settings permission name.
        return getThirdAuthorityFromPermission(context, "com.android.launcher.permission.READ_SETTINGS");
    }

    /**
     * Scans the content providers of every installed package. Returns the first authority that is
     * guarded by the given permission (as read or write permission) and contains
     * ".launcher.settings". Returns an empty string when nothing matches or the package query
     * throws.
     */
    private static String getThirdAuthorityFromPermission(Context context, String permission) {
        if (TextUtils.isEmpty(permission)) {
            return "";
        }
        try {
            // Flag 8 is PackageManager.GET_PROVIDERS, which makes the returned PackageInfo objects
            // include their providers array.
            List<PackageInfo> packInfos = context.getPackageManager().getInstalledPackages(8);
            if (packInfos == null){
                return "";
            }
            for (PackageInfo info : packInfos) {
                ProviderInfo[] providers = info.providers;
                if (providers != null) {
                    for (ProviderInfo provider : providers) {
                        if (!permission.equals(provider.readPermission)
                                && !permission.equals(provider.writePermission)) {
                            continue;
                        }
                        if (!TextUtils.isEmpty(provider.authority)
                                && provider.authority.contains(".launcher.settings")) {
                            return provider.authority;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Builds the favorites URI in three steps: the stock permission, then a permission derived
     * from the current launcher's package name, then an authority chosen by SDK level. For
     * example, on SDK 30 with no match from either scan, the launcher3 settings authority is used,
     * followed by /favorites?notify=true.
     */
    private static String getAuthorityFromPermission(Context context) {
        String authority = getAuthorityFromPermissionDefault(context);
        if (authority == null || authority.trim().equals("")) {
            String packageName = getCurrentLauncherPackageName(context);
            String readPermission = packageName + ".permission.READ_SETTINGS";
            authority = getThirdAuthorityFromPermission(context, readPermission);
        }
        if (TextUtils.isEmpty(authority)) {
            int versionCode = Build.VERSION.SDK_INT;
            // SDK below 8 maps to launcher, 8 to 18 maps to launcher2, and 19 and above maps to
            // launcher3.
            if (versionCode < 8) {
                authority = "com.android.launcher.settings";
            } else if (versionCode < 19) {
                authority = "com.android.launcher2.settings";
            } else {
                authority = "com.android.launcher3.settings";
            }
        }
        return "content://" + authority + "/favorites?notify=true";
    }

    /**
     * Precondition: bitmaps has at least as many entries as jsonArray, indexed the same way,
     * because entry i uses bitmaps[i] as its icon. A ClassNotFoundException from the MainActivity
     * lookup passes to the caller.
     */
    public static void createDynamicShortcut(Activity context, JSONArray jsonArray, Bitmap[] bitmaps) throws ClassNotFoundException {
        ShortcutManager shortcutManager = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);

        String strPreIds = BaseApplication.getmSpHelper().readStringPreference(SHORTCUT_PRE_IDS);
        if (!TextUtils.isEmpty(strPreIds)) {
            try {
                JSONArray preIdsArray = new JSONArray(strPreIds);
                if (preIdsArray.length() != 0) {
                    ArrayList<String> preIds = new ArrayList<>();
                    for (int i = 0; i < preIdsArray.length(); i++) {
                        preIds.add((String) preIdsArray.get(i));
                    }
                    //删除原来已存在的多选式快捷方式
                    if (shortcutManager != null) {
                        // The old shortcuts are disabled as well as removed, so any pinned copy
                        // stops launching. This runs before the new list is built, so it happens
                        // even when the new array is empty.
                        shortcutManager.disableShortcuts(preIds);
                        shortcutManager.removeDynamicShortcuts(preIds);
                    }
                }
            } catch (JSONException e) {
                // A corrupt stored value is only logged; the old dynamic shortcuts then remain
                // until setDynamicShortcuts below replaces the whole dynamic set.
                LogProxy.e(TAG, "createDynamicShortcut: json array parse failed : " + strPreIds + ", e = " + e);
            }
        }

        List<ShortcutInfo> shortcuts = new ArrayList<>();

        // Collects only the ids built in this run; entries skipped for an empty type are not
        // recorded.
        JSONArray preIdsArray = new JSONArray();
        if (jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                Class<?> aClass = Class.forName("com.caldanor.icity.shihezi.modules.main.view.MainActivity");
                Intent intent = new Intent(context, aClass);
                intent.setAction(Intent.ACTION_MAIN);
                // 在这里添加自定义 extra 信息
                intent.putExtra("category", "dynamic");
                String type = jsonObject.optString("type");
                String title = jsonObject.optString("title");
                intent.putExtra("title", title);
                // Entries with no type are skipped after their intent and title were already
                // prepared, and the bitmap at the same index goes unused.
                if (TextUtils.isEmpty(type)) {
                    continue;
                }
                // A_ 应用
                if (type.startsWith("A_")) {
                    intent.putExtra("type", "app");
                    intent.putExtra("appId", jsonObject.optString("typeCode"));
                    intent.putExtra("cityCode", BaseApplication.getUserInfo().getCityCode());
                }
                // Native方式
                else if (TextUtils.equals(type, "native")) {
                    intent.putExtra("type", type);
                    intent.putExtra("code", jsonObject.optString("typeCode"));
                }
                //W web
                else if (type.startsWith("W_")) {
                    intent.putExtra("type", "web");
                    intent.putExtra("code", jsonObject.optString("typeCode"));
                    intent.putExtra("h5Title", jsonObject.optString("h5Title"));
                    intent.putExtra("gotoUrl", jsonObject.optString("gotoUrl"));
                }

                String customId = jsonObject.optString("id");

                // The id is the entry's id followed by its title with no separator; for example,
                // id "12" and title "Bus" give "12Bus", and the same string is saved for removal
                // in the next run.
                ShortcutInfo shortcut = new ShortcutInfo.Builder(context, customId + title)
                        .setShortLabel(title)
                        .setLongLabel(title)
                        .setIcon(Icon.createWithBitmap(bitmaps[i]))
                        .setIntent(intent)
                        .build();
                shortcuts.add(shortcut);
                preIdsArray.put(customId + title);
            }

            if (shortcutManager != null) {
                // setDynamicShortcuts replaces the whole dynamic set, so only this run's list
                // stays published; both preferences are written only in this branch.
                shortcutManager.setDynamicShortcuts(shortcuts);

                // 将当前服务器下发的快捷方式信息存入 SP，用作列表页面数据回显
                BaseApplication.getmSpHelper().writeToPreferences(DYNAMIC_SHORTCUT, jsonArray.toString());
                // 将当前快捷新增的ID存入 SP，用作下次更新快捷组件时，更新与删除操作的判断依据
                BaseApplication.getmSpHelper().writeToPreferences(SHORTCUT_PRE_IDS, preIdsArray.toString());
            } else {
                LogProxy.e(TAG, "createDynamicShortcut: ShortcutManager is null !");
            }
        } else {
            // With an empty array, the previous shortcuts have already been disabled and removed
            // above, but neither preference is rewritten.
            LogProxy.i(TAG, "createDynamicShortcut: JSONArray's length is 0 !");
        }
    }

}
