/*
 * Shows a newly built SafeKeyBoardView, created on the host activity, as the content of a
 * cancelable dialog fragment; no click listener or input field is connected to it here.
 */
package com.caldanor.icity.ib.safekeyboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

public class SafeKeyBoardDialog extends DialogFragment {

    private SafeKeyBoardView safeKeyBoardView;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        safeKeyBoardView=new SafeKeyBoardView(requireActivity());
        setCancelable(true);
        return safeKeyBoardView;
    }
}
