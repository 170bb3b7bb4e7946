/*
 * Forwards every SquareDataSource call unchanged to the single SquareRemoteDataSource instance,
 * adding no caching or logic of its own; the disk cache is handled in the remote source.
 */
package com.caldanor.icity.square.data;

import com.caldanor.icity.square.contract.SquareContract;

import io.reactivex.Observable;

public class SquareRepository implements SquareContract.SquareDataSource {

    private static SquareRepository INSTANCE;
    private static final String TAG = "SquareRepository";

    /**
     * Taken once from the remote singleton when the repository is first built.
     */
    private final SquareRemoteDataSource mSquareRemoteDataSource;

    private SquareRepository() {
        mSquareRemoteDataSource = SquareRemoteDataSource.getInstance();
    }

    /**
     * Created on the first call and shared by every later caller.
     */
    public static SquareRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SquareRepository();
        }
        return INSTANCE;
    }

    @Override
    public Observable<String> getAppLstByCityForSquare() {
        return mSquareRemoteDataSource.getAppLstByCityForSquare();
    }

    @Override
    public Observable<String> getListFromDisk() {
        return mSquareRemoteDataSource.getListFromDisk();
    }

    @Override
    public Observable<String> collectApp(String appList) {
        return mSquareRemoteDataSource.collectApp(appList);
    }

    @Override
    public Observable<String> getMessageCount() {
        return mSquareRemoteDataSource.getMessageCount();
    }
}
