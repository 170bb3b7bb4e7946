/*
 * Lets callers obtain a face-verify presenter bound to a given view.
 */
package com.talvotro.comp_auth.presenter;

import com.talvotro.comp_auth.contract.FaceAccountVerifyContract;

public interface FaceAccountVerifyPresenterFactory {
    FaceAccountVerifyContract.Presenter getPresenter(FaceAccountVerifyContract.View view);
}
