/*
 * Supplies the AnimatedContent transition used when switching menu sections: new content slides in
 * from the right and fades in while old content slides out left and fades out.
 */
package com.alratix.airride.ui

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith

internal object TabTransition : (AnimatedContentTransitionScope<MenuSection>) -> ContentTransform {
    override fun invoke(
        scope: AnimatedContentTransitionScope<MenuSection>,
    ): ContentTransform {
        // The lambda argument is the full content width, so incoming content starts one width to
        // the right and outgoing content ends one width to the left. The scope is ignored, so
        // every switch moves the same way.
        return (slideInHorizontally { it } + fadeIn()) togetherWith
            (slideOutHorizontally { -it } + fadeOut())
    }
}
