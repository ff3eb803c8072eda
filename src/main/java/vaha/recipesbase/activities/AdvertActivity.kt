/*
 * Full-screen activity that shows a stored interstitial banner, or finishes at once if AdHelper
 * has none. onCreate hides the title and status bar and reads the banner. It then shows or hides
 * the go button by moving a bottom guideline, hands the image to configureBannerView and logs the
 * show. Tapping the image or the go button runs goToPartner, which opens the banner uri in a view
 * intent and closes the activity. The banner field must be set in onCreate before either click can
 * fire.
 */
package vaha.recipesbase.activities

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Guideline

import com.bumptech.glide.Glide
import com.jaltavio.advert.AdHelper
import com.jaltavio.advert.BannerModel
import com.jaltavio.advert.BannerRequest

import vaha.recipesbase.Analytics
import vaha.recipesbase.R

class AdvertActivity : AppCompatActivity() {

    lateinit var banner: BannerModel
    private var bannerView: ImageView? = null
    lateinit var analytics: Analytics

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        analytics = Analytics(this)

        if (AdHelper.getFullscreenBanner(this) != null) {
            val fullscreenAdHolder =
                AdHelper.getFullscreenBanner(this)
            setContentView(R.layout.advert_activity)
            findViewById<View>(R.id.close_advert).setOnClickListener {
                finish()
            }
            banner = fullscreenAdHolder.banner
            var px: Int
            // With the button shown, the guideline sits 75dp above the bottom to leave room for
            // it; otherwise it sits only 2dp above. For example, 75dp becomes 150px at density 2.
            if (banner.isShowButton) {
                val dip = 75f
                val r = resources
                px = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    dip,
                    r.displayMetrics
                ).toInt()
                findViewById<View>(R.id.advert_go).setOnClickListener { goToPartner() }
                findViewById<View>(R.id.advert_go).visibility = View.VISIBLE
                findViewById<Guideline>(R.id.bottom_gline).setGuidelineEnd(px)
            } else {
                val dip = 2f
                val r = resources
                px = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    dip,
                    r.displayMetrics
                ).toInt()
                findViewById<View>(R.id.advert_go).visibility = View.GONE
                findViewById<Guideline>(R.id.bottom_gline).setGuidelineEnd(px)
            }

            configureBannerView(fullscreenAdHolder)
            // Event names carry the banner key, for example SHOW_INTERSTITIAL_k1.
            analytics.logEvent("SHOW_INTERSTITIAL_" + banner.key, null)
            AdHelper.partnerBannerShowed(applicationContext)
        } else {
            finish()
        }

        Log.d("ADHLP", "start fill complete")
    }

    /**
     * Held as a lambda property so both click listeners share it; because it reads banner, it must
     * run only after onCreate has assigned that field.
     */
    var goToPartner: () -> Unit = {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(banner.uri)
        analytics.logEvent("TAP_INTERSTITIAL_" + banner.key, null)
        startActivity(intent)
        finish()
    }

    /**
     * When AdHelper has a cached bitmap, it is shown directly and ratio_border takes the request's
     * width:height as its aspect, for example 320:480. Otherwise Glide loads the image uri
     * straight into the view and the ratio is left unchanged.
     */
    private fun configureBannerView(request: BannerRequest) {
        val image = AdHelper.getFullscreenImage(banner)
        bannerView = findViewById(R.id.banner)
        bannerView?.setOnClickListener { goToPartner.invoke() }
        if (image != null) {
            bannerView!!.setImageBitmap(image)
            val layout = findViewById<ConstraintLayout>(R.id.parent_constraint)
            val set = ConstraintSet()
            val ratio = String.format("%d:%d", request.width, request.height)
            set.clone(layout)
            set.setDimensionRatio(R.id.ratio_border, ratio)
            set.applyTo(layout)
        } else {
            Glide.with(this).load(banner.uriImg).into(bannerView!!)
        }
    }
}
