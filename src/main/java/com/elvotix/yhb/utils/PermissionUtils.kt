/*
 * Top-level helpers that each pass a fixed group of Android permissions to d(act).a and return the
 * resulting Observable<Boolean> unchanged. There is one group each for location, for external
 * storage, for checkFacePermission's camera, storage and audio set, and for contacts. Each call
 * builds a new d(act) and keeps no state between calls.
 */
package com.elvotix.yhb.utils

import a.b.a.e.d

import android.Manifest

import androidx.fragment.app.FragmentActivity

import io.reactivex.Observable

fun checkLocationPermission(act: FragmentActivity): Observable<Boolean> {
    val rxP = d(act)
    return rxP.a(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    )
}

fun checkStoragePermission(act: FragmentActivity): Observable<Boolean> {
    val rxP = d(act)
    return rxP.a(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
}

fun checkFacePermission(act: FragmentActivity): Observable<Boolean> {
    val rxP = d(act)
    return rxP.a(
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
    )
}

fun checkContactsPermission(act: FragmentActivity): Observable<Boolean> {
    val rxP = d(act)
    return rxP.a(
            Manifest.permission.READ_CONTACTS
    )
}
