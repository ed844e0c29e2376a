/*
 * Hosts a navigation graph whose start destination comes from the NAV_ID int extra. The screen
 * orientation depends on whether the app runs on a pad. A custom navigator is registered before
 * the graph is inflated. The graph is set only when the id belongs to it; otherwise the activity
 * logs and finishes.
 */
package com.briretix.student.lib.navigation

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle

import androidx.navigation.contains
import androidx.navigation.fragment.NavHostFragment

import com.briretix.student.lib.R
import com.briretix.student.lib.base.BaseActivity

class NavgationActivity : BaseActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = if (!appLike.isPad) {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT //竖屏
        } else {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE  //横屏
        }
        setContentView(R.layout.activity_navgaiton)
        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val navController = navHostFragment.navController
        // Registers VisibleFragmentNavigator on the host's child fragment manager; the graph is
        // inflated only after this.
        navController.navigatorProvider.addNavigator(
            VisibleFragmentNavigator(
                this,
                navHostFragment.childFragmentManager,
                navHostFragment.id
            )
        )
        val navGraph = navController.navInflater.inflate(R.navigation.navlist)
        // A missing extra, or an id that is not a destination in navlist, takes the else branch,
        // so the activity closes without showing anything.
        if (intent.hasExtra(NavgationActivity.ID) && intent.getIntExtra(
                NavgationActivity.ID, 0
            ) in navGraph
        ) {
            if (intent.hasExtra(NavgationActivity.ID) && intent.getIntExtra(
                    NavgationActivity.ID, 0
                ) in navGraph
            ) {
                navGraph.startDestination = intent.getIntExtra(NavgationActivity.ID, 0)
                // The start destination receives intent.extras as its arguments, so the Bundle
                // given to showActivity reaches it.
                navController.setGraph(navGraph, intent.extras)
            } else {
                throw RuntimeException("Need start nav id")
            }
        } else {
            logger.info("nav id is null")
            finish()
        }
    }

    /**
     * 伴生对象
     */
    companion object {

        /**
         * id
         */
        val ID = "NAV_ID"

        /**
         * The bundle is copied after the id, so a NAV_ID key inside it overrides the id argument.
         * For example, id 1 with a bundle holding NAV_ID 2 starts destination 2.
         */
        fun showActivity(context: Context, id: Int, bundle: Bundle? = null) {
            Intent(context, NavgationActivity::class.java).apply {
                putExtra(ID, id)
                bundle?.let {
                    putExtras(it)
                }
                context.startActivity(this)
            }
        }
    }
}
