/*
 * Supplies the generic FaceAccountVerifyPresenter for the given view, creating a new instance on
 * each call.
 */
package com.talvotro.comp_auth.presenter;

import com.talvotro.comp_auth.contract.FaceAccountVerifyContract;

public class IcityFaceVerifyPresenterFactory implements FaceAccountVerifyPresenterFactory {
    @Override
    public FaceAccountVerifyContract.Presenter getPresenter(FaceAccountVerifyContract.View view) {
        return new FaceAccountVerifyPresenter(view);
    }
}
