package com.alratix.airride.ui

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher

/**
 * Opens the image picker.
 */
internal class PickImage(
    private val launcher: ManagedActivityResultLauncher<String, Uri?>,
) : () -> Unit {
    override fun invoke() {
        launcher.launch("image/*")
    }
}
