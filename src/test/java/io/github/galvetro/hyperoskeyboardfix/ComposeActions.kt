package io.github.galvetro.hyperoskeyboardfix

import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode

/** The first node showing text, brought into view when it is in a list; a dialog's are in none. */
fun ComposeTestRule.node(text: String): SemanticsNodeInteraction {
    runCatching { onAllNodes(hasScrollAction()).onFirst().performScrollToNode(hasText(text)) }
    return onAllNodesWithText(text).onFirst()
}

/** Clicks it as a user does, and lets the app finish what the click started. */
fun ComposeTestRule.click(text: String) {
    node(text).performClick()
    waitForIdle()
}
