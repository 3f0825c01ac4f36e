/*
 * Keeps the AR screen's fixed labels and icons as composable lambdas stored once in an object, so
 * every reader shares the same instances.
 */
package com.seldavo.app.ui.ar

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material.icons.outlined.Remove
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Shared @Composable lambdas used inside ARViewScreen, held as singletons.
 */
object ComposableSingletons_ARViewScreenKt {
    /**
     * Colours are read from MaterialTheme only when the lambda runs, so the stored label still
     * follows the current theme.
     */
    val scanLabel = @Composable {
        Text("Scan", color = MaterialTheme.colorScheme.onBackground)
    }
    val backIcon = @Composable {
        Icon(Icons.AutoMirrored.Outlined.ArrowBack, contentDescription = "Back",
            tint = MaterialTheme.colorScheme.onBackground)
    }
    /**
     * Its RowScope receiver lets it fill a row-scoped slot such as a Material3 button's content.
     */
    val retryButtonLabel: @Composable RowScope.() -> Unit = { Text("Retry") }
    /**
     * Both zoom icons are tinted white whatever the theme.
     */
    val zoomInIcon = @Composable { Icon(Icons.Outlined.Add, contentDescription = "Zoom in", tint = Color.White) }
    val zoomOutIcon = @Composable { Icon(Icons.Outlined.Remove, contentDescription = "Zoom out", tint = Color.White) }
}
