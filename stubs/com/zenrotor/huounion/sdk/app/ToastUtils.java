package com.zenrotor.huounion.sdk.app;

import android.widget.Toast;

import com.zenrotor.huounion.sdk.HuoUnionHelper;

/**
 * Stand-in for the channel SDK's toast helper, which no registry serves: shows the text on the
 * activity handed to the SDK's init.
 */
public class ToastUtils {
    public static void show(String text) {
        Toast.makeText(HuoUnionHelper.getInstance().getActivity(), text, Toast.LENGTH_SHORT).show();
    }
}
