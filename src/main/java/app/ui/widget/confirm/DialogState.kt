package app.ui.widget.confirm

/**
 * Mutable holder pairing an on/off flag with an optional label. It starts disabled and unlabeled.
 */
class DialogState {
    var enabled = false

    var label: String? = null
}
