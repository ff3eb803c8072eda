/*
 * View model that accepts a banner but keeps no state or behaviour.
 */
package com.jaltavio.advert

import android.app.Application

import androidx.lifecycle.AndroidViewModel

class FullscreenBannerViewModel(application: Application, banner : BannerModel) : AndroidViewModel(application) {

}
