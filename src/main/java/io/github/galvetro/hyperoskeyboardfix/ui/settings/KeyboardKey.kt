package io.github.galvetro.hyperoskeyboardfix.ui.settings

// 宏录制键盘上的一个按键：显示文字、键码和所占宽度单位。
internal data class KeyboardKey(
    val label: String,
    val keyCode: Int,
    val units: Int = 1,
)
