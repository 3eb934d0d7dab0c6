/*
 * Handles each new text layout. It stores the layout on the field state and its layout
 * coordinates, then, only when enabled, updates handle and cursor visibility by selection mode and
 * passes the layout to the selection client that is current.
 */
package unnamed

class TextSelectionUpdater(
    val state: TextFieldState,
    val enabled: Boolean,
    val focusState: FocusSensor,
    val selectionController: SelectionRegistrar,
    val textLayout: TextLayoutHolder,
    val modifier: TextModifier
) : (Any?) -> Unit {

    /**
     * p1 must be a PlacedLayout; it is stored before the enabled check, so disabled fields still
     * keep the latest layout.
     */
    override fun invoke(p1: Any?) {
        val fieldState = this.state
        val textLayoutResultState = fieldState.cursorHandleVisible
        fieldState.layoutResult = p1 as PlacedLayout
        val layoutProxy = fieldState.layoutCoordinates()

        if (layoutProxy != null) {
            layoutProxy.layoutResult = p1
        }

        if (!enabled) return

        val mode = fieldState.selectionMode()
        val selection = this.selectionController
        val tl = this.textLayout
        val textModifier = this.modifier

        // Handles are shown only when the field state has focus and focusState reports focus; both
        // handle flags are read after show or hide runs.
        if (mode == SelectionMode.Selection) {
            if (fieldState.hasFocus.value && (focusState as FocusSensorState).isFocused()) {
                selection.show()
            } else {
                selection.hide()
            }
            val leftVisible = SelectionController.isHandleVisible(selection, true)
            fieldState.isLeftHandleVisible.value = leftVisible
            val rightVisible = SelectionController.isHandleVisible(selection, false)
            fieldState.isRightHandleVisible.value = rightVisible
            textLayoutResultState.value = androidx.compose.ui.text.t.d(tl.selection)
        } else if (fieldState.selectionMode() == SelectionMode.Cursor) {
            val cursorVisible = SelectionController.isHandleVisible(selection, true)
            textLayoutResultState.value = cursorVisible
        }

        androidx.compose.foundation.text.b.f(fieldState, tl, textModifier)

        val currentProxy = fieldState.layoutCoordinates()
        if (currentProxy != null) {
            val selectionHandle = fieldState.selectionHandle
            // The client update needs a handle, an active field, an attached layout and a previous
            // layout; if any one is missing, the update is skipped.
            if (selectionHandle != null && fieldState.isActive()) {
                val placed = currentProxy.layoutResult
                if (placed != null && placed.isAttached()) {
                    val previous = currentProxy.previousLayout
                    if (previous != null) {
                        val text = currentProxy.text
                        val dragCallback = TextDragCallback(placed, 3.toByte())
                        val bounds = CoordinateMapper.boundsOf(placed)
                        val boxInPrevious = placed.boundingBoxOf(previous, false)

                        // Only the handle the registrar currently refers to pushes the update, so
                        // a replaced handle cannot overwrite the current selection.
                        if (selectionHandle.registrar.selectionRef.get() == selectionHandle) {
                            val client = selectionHandle.client
                            client.update(tl, textModifier, text, dragCallback, bounds, boxInPrevious)
                        }
                    }
                }
            }
        }
    }
}
