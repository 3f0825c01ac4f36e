/*
 * Builds one ExperienceRepo from the backend_url resource and the activity's cache folder, then
 * shows ARViewScreen, whose back action finishes the activity.
 */
package com.seldavo.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.seldavo.app.data.ExperienceRepo
import com.seldavo.app.ui.ar.ARViewScreen

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val repo = ExperienceRepo(getString(R.string.backend_url), cacheDir)
        setContent { ARViewScreen(repo, ::finish) }
    }
}
