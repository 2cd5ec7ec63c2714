/*
 * Composable content for an AnimatedVisibility block: a single-line outlined text field bound to
 * the shared master password state. Typed characters are masked on screen by a password
 * transformation. Edits flow through MasterPasswordChange back into the same state, which
 * recomposes the field with the new value. Text, cursor and border colours come from the theme
 * constants.
 */
package com.alratix.airride.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.text.input.PasswordVisualTransformation

import com.alratix.airride.ui.theme.authOrange
import com.alratix.airride.ui.theme.CardBorder
import com.alratix.airride.ui.theme.TextPrimary

/**
 * Masked master password field, rendered inside an AnimatedVisibility.
 */
internal class MasterPasswordField(
    private val masterPw: MutableState<String>,
) : @Composable (AnimatedVisibilityScope) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedVisibilityScope) {
        // `remember` keeps one MasterPasswordChange instance across recompositions, so a new
        // callback is not allocated each time.
        OutlinedTextField(
            value = masterPw.value,
            onValueChange = remember { MasterPasswordChange(masterPw) },
            label = { Text("Mester jelszó") },
            singleLine = true,
            visualTransformation = PasswordVisualTransformation(),
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = TextPrimary,
                unfocusedTextColor = TextPrimary,
                cursorColor = authOrange,
                focusedBorderColor = authOrange,
                unfocusedBorderColor = CardBorder
            )
        )
    }
}
