package app.garnerio.chess960.ui.components

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import app.garnerio.chess960.ui.theme.Dimens

private const val PRESS_DAMPING = 0.45f // slight, lively overshoot
private const val PRESS_STIFFNESS = 700f
private const val PRESS_SCALE = 0.96f
/**
 * Duration of the face drop tween, not of the squeeze spring.
 */
private const val PRESS_MS = 60

/**
 * A clickable slab with real depth: a [rim]-colored rear edge anchored at the bottom so it pokes
 * out as a lip, and a top [face] that drops onto it while pressed. Since the lip stays put, the
 * surface appears to sink into the slab rather than being cut away. Pressing also squeezes the
 * whole piece (0.96) and plays a tap sound. The squeeze springs with a gentle bounce, while the
 * face drop is a short tween; both are driven by animation values rather than layout.
 */
@Composable
fun RsRaisedSurface(
    onClick: () -> Unit,
    face: Color,
    rim: Color,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    radius: Dp = Dimens.radius,
    minHeight: Dp = Dimens.buttonHeight,
    content: @Composable BoxScope.() -> Unit,
) {
    // The same source feeds the clickable and the pressed state; remembering it keeps the press
    // from being lost on recomposition.
    val interactionSource = remember { MutableInteractionSource() }
    val pressed by interactionSource.collectIsPressedAsState()
    val sound = LocalUiSounds.current.tap
    val reduceMotion = rememberReduceMotion()

    // Press depth: a snappy timed drop (~60ms). A timed tween — not a spring — so the face never
    // overshoots past the rim (which would look like it emerges from the bottom). The gentle
    // bounce is the scale squeeze below.
    val targetDepth = if (pressed && enabled) Dimens.buttonDepth else 0.dp
    // Only enabled presses drop the face. Reduced motion still animates this drop; it skips just
    // the squeeze below.
    val depth by animateDpAsState(
        targetValue = targetDepth,
        animationSpec = tween(PRESS_MS),
        label = "press",
    )

    // Squeeze on press, spring back with a slight overshoot on release.
    val targetScale = if (pressed && enabled && !reduceMotion) PRESS_SCALE else 1f
    // Scale stays at 1f when disabled or when motion is reduced. Otherwise a 200dp-wide button
    // squeezes to 192dp.
    val scale by animateFloatAsState(
        targetValue = targetScale,
        animationSpec = spring(dampingRatio = PRESS_DAMPING, stiffness = PRESS_STIFFNESS),
        label = "squeeze",
    )

    // One shape clips both the rim and the face, so their corners line up.
    val shape = RoundedCornerShape(radius)

    // The graphicsLayer and offset lambdas read the animated values at draw and placement time, so
    // animation frames don't recompose. The face's minimum of minHeight − ButtonDepth plus its
    // ButtonDepth bottom padding gives exactly minHeight, matching the outer minimum.
    Box(
        modifier = modifier
            .graphicsLayer { scaleX = scale; scaleY = scale } // squeeze the whole piece on press
            .defaultMinSize(minHeight = minHeight)
            .clip(shape)
            .background(rim) // visible rear edge; anchored bottom, juts out as the face sinks away
            .clickable(
                interactionSource = interactionSource,
                indication = null, // the press motion replaces the ripple overlay
                enabled = enabled,
                role = Role.Button,
                onClick = {
                    sound()
                    onClick()
                },
            ),
        contentAlignment = Alignment.TopStart,
    ) {
        // The face sits at top and moves down `depth`, leaving the rim visible at the bottom.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .offset { IntOffset(0, depth.roundToPx()) }
                .padding(bottom = Dimens.buttonDepth)
                .clip(shape)
                .background(face)
                .defaultMinSize(minHeight = minHeight - Dimens.buttonDepth),
            contentAlignment = Alignment.TopStart,
            content = content,
        )
    }
}
