/*
 * Builds a new HuangGangFaceVerifyPresenterImpl for the given view on each call, so presenters are
 * never shared between views.
 */
package com.talvotro.comp_auth.presenter;

import com.talvotro.comp_auth.contract.FaceAccountVerifyContract;

public class HuangGangFaceVerifyPresenterFactory implements FaceAccountVerifyPresenterFactory {
    @Override
    public FaceAccountVerifyContract.Presenter getPresenter(FaceAccountVerifyContract.View view) {
        return new HuangGangFaceVerifyPresenterImpl(view);
    }
}
